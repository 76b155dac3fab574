/*
 * Lists recently viewed videos by reading track ids from the app's last-view table, newest first,
 * and loading the matching rows of the system video store with a CursorLoader. Each view creation
 * binds a fresh adapter and restarts the loader under a new id, and clicking a row plays it
 * through playFromCursor.
 */
package com.quavidex.player.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.adapter.VideoListAdapter;
import com.quavidex.player.videoplayer.db.MyProvider;

public class MainLastView extends DBFragment {

    protected static int lastViewHash = "MainLastView".hashCode();

    protected AbsListView gridView;

    protected int nextLoaderId() {
        // Returns the current value and then increments the shared static counter, so each call
        // gives a new id; for example, the first call returns the string's hash and the next
        // returns that value plus 1. Java int arithmetic wraps at Integer.MAX_VALUE.
        return lastViewHash++;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        CursorLoader loader;

        StringBuilder builder = new StringBuilder();
        // This provider query runs synchronously on the calling thread inside createLoader, before
        // the returned loader starts.
        Cursor lastCursor = getActivity().getContentResolver().query(MyProvider.lastViewUri, null, null, null, "date_added DESC");

        if (lastCursor != null && lastCursor.moveToFirst()) {
            do {
                builder.append(lastCursor.getString(lastCursor.getColumnIndex("track_id")));

                // A comma goes between ids but not after the last; rows 12, 7 and 30 give
                // "12,7,30" and the selection "_id IN (12,7,30)".
                if (!lastCursor.isLast()) {
                    builder.append(",");
                }
            } while (lastCursor.moveToNext());
        }
        if (lastCursor != null) lastCursor.close();

        selection = MediaStore.Video.Media._ID + " IN (" + builder.toString() + ")";
        // With no sort order given, rows come back in the media store's order, not the
        // newest-first order read above.
        loader = new CursorLoader(getActivity(), uri, null, selection, selectionArgs, null);

        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        gridView = (AbsListView) view.findViewById(R.id.grid);
        bindAdapter();
        return view;
    }

    protected void bindAdapter() {

        String[] from = new String[]{MediaStore.Video.Media.TITLE};
        int[] to = new int[]{R.id.title};

        // The adapter starts with no cursor; the loader's result is delivered to this fragment,
        // which is passed as the callbacks object.
        adapter = new VideoListAdapter(getActivity(), R.layout.row_video, null, from, to);

        gridView.setAdapter(adapter);
        // A new id on every call means an earlier loader's result is not reused for this view.
        getActivity().getLoaderManager().restartLoader(nextLoaderId(), null, this);
        gridView.setOnItemClickListener(new LastViewItemClickListener());
    }

    class LastViewItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            playFromCursor(getActivity(), cursor, position, false);
        }
    }
}
