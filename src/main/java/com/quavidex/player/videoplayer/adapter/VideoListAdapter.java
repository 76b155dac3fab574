/*
 * Lists videos straight from the media store, in list or grid form, and opens the track menu when
 * a row's menu button is tapped. bindView shows the title, the duration and, where the layout has
 * the view, the date added. It also requests the cover by file path. onClick turns the tagged
 * cursor row into a Track of type media, formatting duration and date the same way as the row. It
 * then starts the menu activity with the favorite flag set to false.
 */
package com.quavidex.player.videoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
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
import com.quavidex.player.videoplayer.media.CoverCache;
import com.quavidex.player.videoplayer.media.MediaHelper;
import com.quavidex.player.videoplayer.model.Track;

public class VideoListAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    protected LayoutInflater inflater;
    CoverCache imageLoader;
    private int layoutId;
    private boolean gridMode;

    private FragmentActivity context;

    public VideoListAdapter(FragmentActivity context, int layoutId, Cursor cursor, String[] from, int[] to) {
        // Flag 0 means the base adapter neither requeries nor watches the cursor for content
        // changes.
        super(context, layoutId, cursor, from, to, 0);
        this.layoutId = layoutId;
        // Any non-zero layout setting switches rows to the grid layout
        this.gridMode = BaseActivity.listType != 0;
        if (gridMode) {

            this.layoutId = R.layout.row_video_grid;
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = MyApp.getInstance().getImageLoader();
    }

    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        ImageView menu = (ImageView) view.findViewById(R.id.menuButton);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView titlePublishedAt = (TextView) view.findViewById(R.id.titlePublishedAt);
        TextView time = (TextView) view.findViewById(R.id.time);

        String label = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long date_added = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

        title.setText(label);
        menu.setTag(cursor.getPosition());
        menu.setOnClickListener(this);
        // The media store gives duration in milliseconds, and dividing by 1000 hands
        // formatDuration whole seconds. For example, 125500 ms becomes 125.
        time.setText(MediaHelper.formatDuration(duration / 1000));

        if (titlePublishedAt != null) {
            // date_added is passed unchanged; in the media store this column counts seconds since
            // the epoch.
            titlePublishedAt.setText("Date: " + MediaHelper.formatDate(date_added));
        }

        // The cover is looked up by the file path from the DATA column, the same key the other
        // adapters use.
        imageLoader.loadCover(data, (ImageView) view.findViewById(R.id.thumbnail));
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(layoutId, null);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            // The tag is the cursor position set in bindView, and the cursor has to be moved there
            // before any column is read.
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            cursor.moveToPosition(position);
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long date_added = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
            String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));


            // The Track is filled from the media row field by field. Duration is converted from
            // milliseconds to seconds before it is formatted, and the type is fixed to media.
            Track track = new Track();
            track.setId(id);
            track.setBucketName(bucketName);
            track.setBucketId(bucketId);
            track.setDuration(MediaHelper.formatDuration(duration / 1000));
            track.setStream(data);
            track.setType("media");
            track.setPublishedAt(MediaHelper.formatDate(date_added));
            track.setTitle(title);

            Intent menuIntent = new Intent(this.context, MenuActivitymain.class);
            menuIntent.putExtra("EXTRA_TRACK", track);
            // These rows come from the media store, so the flag sent is false, while
            // VideoCursorAdapter sends true.
            menuIntent.putExtra("EXTRA_IS_FAVORITE", false);
            this.context.startActivity(menuIntent);
        }
    }
}
