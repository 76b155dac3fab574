/*
 * Loads videos from one media store bucket, named by the argument given to newInstance. When that
 * name equals the localized "all" string, no filter is applied and every external video is loaded.
 */
package com.quavidex.player.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.quavidex.player.videoplayer.R;

public class MediaByCategory extends VideoMedia {

    private String bucketName;
    private String allLabel;

    public static MediaByCategory newInstance(String bucketName) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ID", bucketName);

        MediaByCategory fragment = new MediaByCategory();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] selectionArgs = null;
        String selection = null;

        // A bucket such as "Camera" gives the selection BUCKET_DISPLAY_NAME = ? with "Camera" as
        // its argument.
        if (!allLabel.equals(bucketName)) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{bucketName};
        }

        return new CursorLoader(getActivity(), uri, null, selection, selectionArgs, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate runs, so they are ready for any createLoader
        // call that follows.
        bucketName = getArguments().getString("EXTRA_ID");
        allLabel = getString(R.string.all);
        super.onCreate(savedInstanceState);
    }
}
