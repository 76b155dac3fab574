/*
 * Shows device videos in a list or grid whose layout the subclass picks, filled by the subclass's
 * cursor loader. The adapter starts with no cursor and is filled through onCursorLoaded. A tap
 * hands the row's cursor to playFromCursor.
 */
package com.quavidex.player.videoplayer.fragment;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.adapter.VideoListAdapter;

/**
 * A list or grid of device videos from the subclass's loader; tapping one plays it.
 */
public abstract class VideoMedia extends BaseMedia {

    protected AbsListView mediaGridView;
    protected SimpleCursorAdapter mediaAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        // R.id.grid may be a ListView or a GridView; AbsListView covers both.
        mediaGridView = (AbsListView) view.findViewById(R.id.grid);
        bindAdapter();
        return view;
    }

    protected void bindAdapter() {
        String[] from = new String[]{MediaStore.Video.Media.TITLE};
        int[] to = new int[]{R.id.title};

        // The TITLE column is bound to R.id.title; the cursor is null until the loader delivers
        // one.
        mediaAdapter = new VideoListAdapter(getActivity(), R.layout.row_video, null, from, to);
        mediaGridView.setAdapter(mediaAdapter);
        // restartLoader drops any earlier loader with this id and queries again, so each new view
        // gets fresh rows.
        getActivity().getLoaderManager().restartLoader(loaderId, null, this);
        mediaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns its cursor moved to the tapped row.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playFromCursor(getActivity(), cursor, position, true);
            }
        });
    }

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored, so rows already shown stay; swapCursor returns the old cursor
        // without closing it.
        if (mediaAdapter != null && cursor != null) {
            mediaAdapter.swapCursor(cursor);
        }
    }
}
