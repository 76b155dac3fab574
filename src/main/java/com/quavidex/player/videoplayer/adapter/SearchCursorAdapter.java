/*
 * Shows video search results from a media-store cursor, one row per video in the search row
 * layout. List rows (bindView) and drop-down rows (getDropDownView) are both filled by bindRow,
 * which sets the title and asks the app-wide cover cache for a thumbnail keyed by the file path in
 * the DATA column.
 */
package com.quavidex.player.videoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.app.MyApp;
import com.quavidex.player.videoplayer.media.CoverCache;

public class SearchCursorAdapter extends SimpleCursorAdapter {

	protected LayoutInflater inflater;
	private static int rowLayout = R.layout.row_search_video;
	private final CoverCache imageLoader;
	protected Context context;
	
	public SearchCursorAdapter(Context context, Cursor cursor, String[] from, int[] to) {
		// The trailing 0 passes no flags, so the base adapter neither requeries nor registers a
		// content observer on the cursor.
		super(context, rowLayout, cursor, from, to, 0);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = MyApp.getInstance().getImageLoader();
	}

	private View bindRow(View view, Cursor cursor) {
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
		String streamUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
		titleTextView.setText(title);
		// Clearing the bitmap first stops a recycled row from showing the previous video's cover
		// before the new one is set.
		thumbnail.setImageBitmap(null);
		imageLoader.loadCover(streamUrl, thumbnail);
		return view;
	}

	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		bindRow(view, cursor);
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated each time and bound to the cursor that getItem returns, already
		// moved to position.
		return bindRow(inflater.inflate(rowLayout, parent, false), (Cursor) getItem(position));
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(rowLayout, null);
	}

}
