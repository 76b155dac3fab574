/*
 * Lists all device videos in one of three orders, chosen by an index in the fragment's arguments
 * and applied as the loader's SQL sort clause.
 */
package com.quavidex.player.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Every device video, in the order of the chosen entries_sort index.
 */
public class VideosBySort extends VideoMedia {

    /**
     * By index of entries_sort: Date (newest first), Name, Duration (longest first).
     */
    private static final String[] SORT_ORDERS = new String[]{
            MediaStore.Video.Media.DATE_ADDED + " DESC",
            MediaStore.Video.Media.TITLE + " COLLATE NOCASE ASC",
            MediaStore.Video.Media.DURATION + " DESC"};

    /**
     * The index goes into the arguments so it survives the fragment being recreated.
     */
    public static VideosBySort newInstance(int sort) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_SORT", sort);

        VideosBySort fragment = new VideosBySort();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // Index 0 sorts by DATE_ADDED descending, and an index outside 0 to 2 throws here. The
        // null projection returns every column.
        String sortOrder = SORT_ORDERS[getArguments().getInt("EXTRA_SORT")];
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
    }
}
