/*
 * Shows rows from a cursor over the app's own track table, with columns such as stream,
 * track_duration and publishedAt, in list or grid form. It opens the track menu screen when a
 * row's menu button is tapped. bindView tags each menu button with its cursor position. onClick
 * reads that tag back, moves the shared cursor there and rebuilds a Track through TrackDao. It
 * then starts the menu activity with the playlist name given to the constructor.
 */
package com.quavidex.player.videoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.quavidex.player.videoplayer.BaseActivity;
import com.quavidex.player.videoplayer.MenuActivitymain;
import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.app.MyApp;
import com.quavidex.player.videoplayer.db.TrackDao;
import com.quavidex.player.videoplayer.media.CoverCache;
import com.quavidex.player.videoplayer.model.Track;

public class VideoCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private CoverCache imageLoader;
    private LayoutInflater inflater;
    private int layoutId;
    private boolean gridMode;
    private Context context;
    private String playlistName;

    /**
     * layoutId is what newView inflates. When the global list type is non-zero it is replaced by
     * the grid layout, whatever layout the caller passed.
     */
    public VideoCursorAdapter(FragmentActivity context, int layoutId, Cursor cursor, String[] from, int[] to, String playlistName) {
        super(context, layoutId, cursor, from, to);
        this.imageLoader = MyApp.getInstance().getImageLoader();
        this.layoutId = layoutId;
        this.playlistName = playlistName;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Any non-zero layout setting switches rows to the grid layout
        this.gridMode = BaseActivity.listType != 0;
        if (gridMode) {
            this.layoutId = R.layout.row_video_grid;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        ImageView menuButton = (ImageView) view.findViewById(R.id.menuButton);
        TextView timeTextView = (TextView) view.findViewById(R.id.time);
        TextView titlePublishedAtTextView = (TextView) view.findViewById(R.id.titlePublishedAt);

        String streamUrl = cursor.getString(cursor.getColumnIndex("stream"));
        cursor.getString(cursor.getColumnIndex("type"));
        cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));

        // Rows are recycled, so the row's current cursor position is stored on the button; onClick
        // uses it to find the matching record.
        menuButton.setTag(cursor.getPosition());
        menuButton.setOnClickListener(this);

        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(duration);

        ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

        // Cleared before loading so a reused row does not keep the previous cover.
        thumbnail.setImageBitmap(null);
        imageLoader.loadCover(streamUrl, thumbnail);

        // Only some layouts contain this view, so it may be null.
        if (titlePublishedAtTextView != null) {
            titlePublishedAtTextView.setText(publishedAt);
        }
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(layoutId, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // The tag holds the position from the last bind, so the cursor has to be moved there
            // before TrackDao reads the current row.
            cursor.moveToPosition(position);
            Track track = TrackDao.trackFromCursor(cursor);
            Intent menuIntent = new Intent(context, MenuActivitymain.class);
            menuIntent.putExtra("EXTRA_TRACK", track);
            menuIntent.putExtra("EXTRA_IS_FAVORITE", true);
            menuIntent.putExtra("EXTRA_PLAYLIST_NAME", playlistName);
            context.startActivity(menuIntent);
        }
    }
}
