// Stand-in for the device's media store (not rebuilt here): the video table that the app reads
// through MediaStore.Video.Media.EXTERNAL_CONTENT_URI, on SQLite, and the scan of a folder that
// the device's media scanner would make. Registered by the tests and the start, never by the app.
package devicehost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "video";
    private SQLiteDatabase database;

    /**
     * Registers a new, empty media store for authority "media".
     */
    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        database = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _data TEXT,"
                        + " duration INTEGER DEFAULT 0, date_added INTEGER DEFAULT 0, bucket_id TEXT,"
                        + " bucket_display_name TEXT, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /**
     * Adds every video file under folder, as the device's scanner would. Returns how many.
     */
    public int scan(File folder) {
        int count = 0;
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                count += scan(file);
            } else if (file.getName().matches("(?i).+\\.(mp4|m4v|3gp|mkv|webm|avi|mov)")) {
                addVideo(file);
                count++;
            }
        }
        return count;
    }

    private void addVideo(File file) {
        String name = file.getName();
        File parent = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        // Uses the file's last-modified time in seconds, so 12,345,678 ms gives 12345; the
        // device's store sets date_added to the time of insertion.
        values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode()));
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, parent.getName());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            values.put(MediaStore.Video.Media.DURATION, number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION));
            values.put(MediaStore.Video.Media.WIDTH, number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            values.put(MediaStore.Video.Media.HEIGHT, number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // the host could not read the file: its numbers stay 0
        }
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static long number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Ignores the URI, so an item URI with an appended id still queries the whole table, where
        // the device's store returns just that row.
        Cursor cursor = database.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = database.update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = database.delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // Gives one type for every URI; the device's store gives vnd.android.cursor.item/video for
        // a single video's URI.
        return "vnd.android.cursor.dir/video";
    }
}
