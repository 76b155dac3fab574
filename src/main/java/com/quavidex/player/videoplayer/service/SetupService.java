/*
 * Runs one background pass over the media store's video paths and writes a PNG cover for each
 * video whose cover file is absent. When the pass ends it announces a change on the videos' URI.
 * CoverCache supplies the file names and locations, and its covers map marks which covers are
 * being written.
 */
package com.quavidex.player.videoplayer.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.quavidex.player.videoplayer.app.MyApp;
import com.quavidex.player.videoplayer.media.CoverCache;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the missing cover of each device video, off the main thread, then stops itself. While a
 * cover is written its name sits in CoverCache.getCovers(), so rows show the placeholder. When all
 * are written, a change on the videos' URI makes the lists reload and show them.
 */
public class SetupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                makeCovers();
                // stopSelf with this startId stops the service only if no later start request has
                // arrived.
                stopSelf(startId);
            }
        }).start();
        // The service is not restarted if the system kills it; the next start runs a full pass
        // again.
        return START_NOT_STICKY;
    }

    private void makeCovers() {
        CoverCache covers = MyApp.getInstance().getImageLoader();
        String[] projection = new String[]{MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // With no cursor the pass ends without notifying, so the lists are not reloaded.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String name = CoverCache.coverFileName(cursor.getString(0));
            File file = covers.coverFile(name);
            // Any existing file counts, even an empty one, so a cover is never rewritten.
            if (file.exists()) {
                continue;
            }
            covers.getCovers().put(name, Boolean.TRUE);
            try {
                // A null frame writes no file, so that video is tried again on the next pass.
                Bitmap frame = ThumbnailUtils.createVideoThumbnail(cursor.getString(0), MediaStore.Images.Thumbnails.MINI_KIND);
                if (frame != null) {
                    FileOutputStream out = new FileOutputStream(file);
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
            } catch (Exception e) {
                Log.w("SetupService", "no cover for " + name, e);
            }
            // The mark is removed whether writing worked or failed, since the catch lets the loop
            // go on.
            covers.getCovers().remove(name);
        }
        cursor.close();
        getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
