/*
 * Collects, on a background thread, the distinct folder names of all device videos.
 */
package com.quavidex.player.videoplayer.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loads the folder names (bucket display names) of the device's videos.
 */
public class CategoriesLoader extends AsyncTaskLoader<HashSet<String>> {

    public static CategoriesLoader create(Context context) {
        return new CategoriesLoader(context);
    }

    private CategoriesLoader(Context context) {
        super(context);
    }

    @Override
    public HashSet<String> loadInBackground() {
        // A HashSet keeps each name once, so two videos in Clips give one entry, and it keeps no
        // order.
        HashSet<String> categories = new HashSet<>();
        String[] projection = new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // Without a cursor the result is an empty set rather than null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                categories.add(cursor.getString(0));
            }
            cursor.close();
        }
        return categories;
    }
}
