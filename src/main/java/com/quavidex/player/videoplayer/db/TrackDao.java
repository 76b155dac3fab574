/*
 * Wraps the provider's URIs in static helpers that turn tracks and playlist names into
 * ContentValues and ContentResolver calls, reporting success as a boolean. Favorites, playlists
 * and last-view entries all go through MyProvider. Favorite changes that succeed also update the
 * library held by MyApp and broadcast ACTION_UPDATE_MAIN_FAVORITE with update_adapter set. Because
 * favorites reference playlists by name, playlist rename and delete touch both tables in sequence,
 * playlist first. A few methods also write to the device's MediaStore video table or the file
 * system, using the track id as the MediaStore _ID.
 */
package com.quavidex.player.videoplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.player.videoplayer.app.MyApp;
import com.quavidex.player.videoplayer.model.Track;

import java.io.File;

/**
 * This class communicates with app database (Handle SQLITE put,update,delete,query)
 */
public class TrackDao {

    /**
     * The cursor must already sit on a row carrying the table_favorite columns. Every column is
     * read as a string, and the resulting track is always marked favorite.
     */
    public static Track trackFromCursor(Cursor cursor) {
        Track track = new Track();
        String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
        String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
        String stream = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
        String channelTitle = cursor.getString(cursor.getColumnIndex("channel_title"));
        track.setTrackId(trackId);
        track.setFavorite(true);
        track.setDuration(duration);
        track.setStream(stream);
        track.setType(type);
        track.setArtwork(artwork);
        track.setTrackName(trackName);
        track.setChannelId(channelId);
        track.setChannelTitle(channelTitle);
        track.setPublishedAt(publishedAt);
        return track;

    }

    /**
     * Stores only the track id; the table fills _id and date_added. A null URI from insert or any
     * exception yields false.
     */
    public static boolean addLastView(Context context, Track track){
        boolean result = true;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", track.getTrackId());

        try {
            Uri uri = contentResolver.insert(MyProvider.lastViewUri, values);
            result = uri != null;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Moves every favorite row with this track id to the given playlist. Returns false when no row
     * matched or the update threw.
     */
    public static boolean updateFavoritePlaylist(Context context, Track track, String playlist_name) {
        boolean result = true;

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put("playlist_name", playlist_name);
        int rows = -1;
        try {
            rows = contentResolver.update(MyProvider.favoriteUri, values, "track_id = ?", new String[]{track.getTrackId()});
            result = rows > 0;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static boolean editFavorite(Context context, Track track, String oldTitle, String newTitle) {
        boolean result = true;
        Log.i("editFavorite", track.getTrackId());
        try
        {
            // An empty new title returns false before anything is written.
            if (TextUtils.isEmpty(newTitle)) {
                return false;
            }
            String[] whereArgs = new String[]{track.getTrackId()};
            ContentValues values = new ContentValues();
            values.put("track_name", newTitle);
            int rows = -1;
            ContentResolver contentResolver = context.getContentResolver();
            // The app's favorite rows are renamed first, and the broadcast goes out only when at
            // least one row changed.
            rows = contentResolver.update(MyProvider.favoriteUri, values, "track_id = ?", whereArgs);
            if (rows > 0) {
                Intent liveStatusChange = new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true);
                context.sendBroadcast(liveStatusChange);
            }

            // edit in device
            values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, newTitle);
            // The track id is reused as the MediaStore _ID, so the device title changes for the
            // video with that id. The returned result ignores how many device rows changed and
            // depends only on the favorite update.
            contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,  MediaStore.Video.Media._ID + " = ?", whereArgs);
            result = rows > 0;
        } catch(Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }




    /**
     * Because playlist_name is UNIQUE, a duplicate name makes the provider's insert return null,
     * so this returns false.
     */
    public static boolean addPlaylist(Context context, String name) {
        boolean result = true;
        ContentResolver contentResolver = context.getContentResolver();

        ContentValues values = new ContentValues(1);
        values.put("playlist_name", name);
        try {
            Uri uri = contentResolver.insert(MyProvider.playlistUri, values);
            result = uri != null;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * The file is deleted first: an empty path or missing file returns false and leaves MediaStore
     * and favorites untouched. Favorite rows for the id are removed only after its MediaStore row
     * is deleted, and that removal doesn't change the return value.
     */
    public static boolean deleteVideo(Context context, String videoId, String directory) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        boolean result = deleteFile(directory);
        if (result) {
            // delete track in device
            result = context.getContentResolver().delete(uri, MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(videoId)}) > 0;
            // delete favorite in app
            if (result) removeFavorite(context, videoId);
        }
        return result;
    }

    /**
     * Returns false for an empty path, a missing file or a failed delete.
     */
    private static boolean deleteFile(String directory) {
        boolean result = false;
        if (!TextUtils.isEmpty(directory)) {
            File file = new File(directory);
            if (file.exists()) result = file.delete();
        }
        return result;
    }

    /**
     * Each call inserts a new row, so adding the same track to two playlists yields two favorite
     * rows sharing one track_id.
     */
    public static boolean addFavorite(Context context, Track track, String playlist_name) {
        boolean result = true;
        ContentResolver contentResolver = context.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("playlist_name", playlist_name);
        values.put("track_id", track.getTrackId());
        values.put("track_name", track.getTrackName());
        values.put("stream", track.getStream());
        values.put("artwork", track.getArtwork());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        values.put("type", track.getType());
        values.put("publishedAt", track.getPublishedAt());
        values.put("track_duration", track.getDuration());
        try {
            // An exception returns false at once, skipping the library update and broadcast below.
            Uri uri = contentResolver.insert(MyProvider.favoriteUri, values);
            result = uri != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (result) {
            // Failures while updating the library or broadcasting are logged but don't change the
            // result, because the row is already stored.
            try {
                // update in track into library of app
                MyApp.getInstance().addTrack(track);
                Intent liveStatusChangeAdapter = new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true);
                context.sendBroadcast(liveStatusChangeAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Deletes every favorite row with this id across all playlists. Appending "" turns a null id
     * into the string "null" rather than a null argument.
     */
    public static boolean removeFavorite(Context context, String track_id) {
        boolean result = true;
        int rows = -1;
        try
        {
            Log.i("removeFavorite", track_id + "");
            String[] whereArgs = new String[]{track_id + ""};
            ContentResolver contentResolver = context.getContentResolver();
            rows = contentResolver.delete(MyProvider.favoriteUri, "track_id = ?", whereArgs);
            result = rows > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (result) {
            try {
                // update in track into library of app
                MyApp.getInstance().removeTrackById(track_id);
                Intent liveStatusChangeAdapter = new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true);
                context.sendBroadcast(liveStatusChangeAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean renamePlaylist(Context context, String old_name, String playlist_name) {
        boolean result = true;
        int rows = -1;
        // Returns false for a null or empty new name without touching the database.
        if (playlist_name == null || playlist_name.length() <= 0) return false;
        Uri uri = MyProvider.playlistUri;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("playlist_name", playlist_name);
        // The playlist is renamed before its favorites because favorites reference it by name; if
        // no playlist matches, favorites are left alone. The result reflects the favorite update,
        // so renaming a playlist with no favorites returns false even though the playlist row
        // changed.
        rows = contentResolver.update(uri, values, "playlist_name = ?", new String[]{old_name});
        if (rows > 0) {
            rows = contentResolver.update(MyProvider.favoriteUri, values, "playlist_name = ?", new String[]{old_name});
        }
        result = rows > 0;
        return result;
    }

    public static boolean removeFavoriteFromPlaylist(Context context, Track track, String playlist_name) {
        boolean result = true;
        int rows = -1;
        try
        {
            Log.i("removeFavorite", track.getTrackId());
            String SELECTION_PLAYLIST = "track_id = ?";
            String[] whereArgs = new String[]{track.getTrackId()};
            // Without a playlist name, the selection removes the track from all playlists. With
            // one, for example "Road", only rows where both track_id and playlist_name match are
            // deleted.
            if (!TextUtils.isEmpty(playlist_name)) {
                SELECTION_PLAYLIST += " AND playlist_name = ?";
                whereArgs = new String[]{track.getTrackId(), playlist_name};
            }
            ContentResolver contentResolver = context.getContentResolver();
            rows = contentResolver.delete(MyProvider.favoriteUri, SELECTION_PLAYLIST, whereArgs);
            result = rows > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (result) {
            try {
                MyApp.getInstance().removeTrack(track);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Deletes the playlist row and then every favorite in it. The favorite delete runs only when
     * the playlist row existed, and the result is false when the playlist held no favorites.
     */
    public static boolean deletePlaylistWithFavorites(Context context, String playlist_name) {

        boolean result = false;
        if (TextUtils.isEmpty(playlist_name)) return false;
        int rows = -1;
        ContentResolver contentResolver = context.getContentResolver();
        rows = contentResolver.delete(MyProvider.playlistUri,
                "playlist_name = ? ",
                new String[]{playlist_name});
        if (rows > 0) {
            rows = contentResolver.delete(MyProvider.favoriteUri,
                    "playlist_name = ? ",
                    new String[]{playlist_name});
        }
        result = rows > 0;
        return result;
    }

    /**
     * Keeps the favorites but detaches them by setting their playlist_name to the empty string,
     * then deletes the playlist row.
     */
    public static boolean deletePlaylist(Context context, String playlistName) {
        boolean result = false;
        if (TextUtils.isEmpty(playlistName)) return result;
        int rows = -1;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MyProvider.playlistUri, null,
                "playlist_name = ? ",
                new String[]{playlistName}, null);
        // playlist_name is UNIQUE, so this loop runs at most once. Each pass reassigns favorites
        // by the playlist name, not by the cursor row.
        if (cursor != null && cursor.moveToFirst())
        {
            do {
                try {
                    ContentValues values = new ContentValues();
                    values.put("playlist_name", "");
                    int updated = contentResolver.update(MyProvider.favoriteUri,
                            values,
                            "playlist_name = ? ",
                            new String[]{playlistName});
                    result = updated > 0;
                } catch (Exception  e) {
                    // ignore and go on with the next row
                }
            } while (cursor.moveToNext());

        }
        // The cursor is closed before the delete. The delete's outcome alone decides the result,
        // overriding any value set in the loop.
        if (cursor != null) cursor.close();
        rows = contentResolver.delete(MyProvider.playlistUri,
                "playlist_name = ? ",
                new String[]{playlistName});
        result = rows > 0;
        return result;
    }
}
