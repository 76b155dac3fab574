/*
 * Exposes three SQLite tables (playlists, favorites and last-viewed entries) through a
 * ContentProvider, so the rest of the app reaches them only by content URIs. A static UriMatcher
 * maps each table path, and that path followed by a numeric segment, to a code. Every CRUD method
 * switches on that code to pick the table and, for single-item codes, narrows the WHERE clause
 * with the last path segment. The nested helper creates the schema when the database is first
 * opened. onCreate must run before any other method because it builds that helper. Writes notify
 * observers of the URI, and query cursors register for those notifications.
 */
package com.quavidex.player.videoplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

    /**
     * The playlist, favorite and last-view URIs are built by appending a table name to this base,
     * so its trailing slash is required. insert also builds the returned row URI from this base
     * rather than from a table URI.
     */
    public static final Uri baseUri = Uri.parse("content://com.quavidex.player.videoplayer.authorities_my_provider/");
    public static final Uri playlistUri = Uri.parse(baseUri + "table_playlist");
    public static final Uri favoriteUri =  Uri.parse(baseUri + "table_favorite");
    public static final Uri lastViewUri =  Uri.parse(baseUri + "table_last_view");

    /**
     * Codes come in pairs per table: the odd one matches the whole table, and the even one matches
     * the table path plus a numeric id, as registered below.
     */
    private static final int ALL_FAVORITE = 1;
    private static final int SINGLE_FAVORITE = 2;

    private static final int ALL_PLAYLIST = 3;
    private static final int SINGLE_PLAYLIST = 4;

    private static final int ALL_LAST_VIEW = 5;
    private static final int SINGLE_LAST_VIEW = 6;

    /**
     * NO_MATCH makes match return -1 for any unregistered URI. Every switch sends that to its
     * default branch, which throws an IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.quavidex.player.videoplayer.authorities_my_provider", "table_favorite", ALL_FAVORITE);
        // The "#" wildcard only matches a segment of digits. So table_favorite/42 yields
        // SINGLE_FAVORITE, while table_favorite/abc yields no match.
        uriMatcher.addURI("com.quavidex.player.videoplayer.authorities_my_provider", "table_favorite/#", SINGLE_FAVORITE);

        uriMatcher.addURI("com.quavidex.player.videoplayer.authorities_my_provider", "table_playlist", ALL_PLAYLIST);
        uriMatcher.addURI("com.quavidex.player.videoplayer.authorities_my_provider", "table_playlist/#", SINGLE_PLAYLIST);

        uriMatcher.addURI("com.quavidex.player.videoplayer.authorities_my_provider", "table_last_view", ALL_LAST_VIEW);
        uriMatcher.addURI("com.quavidex.player.videoplayer.authorities_my_provider", "table_last_view/#", SINGLE_LAST_VIEW);
    }

    /**
     * Opens the "db_watch_video" file at schema version 1. The tables are created the first time a
     * writable or readable database is requested, not when the helper is constructed.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "db_watch_video", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {

            // playlist_name is UNIQUE, so inserting a second playlist with the same name fails,
            // and insert below returns null for it.
            String playlist = "CREATE TABLE IF NOT EXISTS table_playlist ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "playlist_name VARCHAR UNIQUE);";

            // Favorites point at their playlist by name rather than by _id, which is why TrackDao
            // rewrites playlist_name here when a playlist is renamed or deleted. date_added is
            // filled by SQLite when omitted.
            String favorite = "CREATE TABLE IF NOT EXISTS table_favorite ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "position_video INTEGER DEFAULT 0, " +
                    "position_playlist INTEGER DEFAULT 0, " +
                    "other VARCHAR, " +
                    "playlist_name VARCHAR, " +
                    "type VARCHAR, " +
                    "channel_id VARCHAR, " +
                    "channel_title VARCHAR, " +
                    "track_id VARCHAR, " +
                    "track_name VARCHAR, " +
                    "track_duration VARCHAR, " +
                    "stream VARCHAR, " +
                    "artwork VARCHAR, " +
                    "publishedAt VARCHAR, " +
                    "date_added DATETIME DEFAULT CURRENT_TIMESTAMP);";

            String lastView = "CREATE TABLE IF NOT EXISTS table_last_view ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "other VARCHAR, " +
                    "track_id VARCHAR, " +
                    "date_added DATETIME DEFAULT CURRENT_TIMESTAMP);";

            database.execSQL(playlist);
            database.execSQL(favorite);
            database.execSQL(lastView);
        }

        /**
         * The version passed to the constructor is 1, so this runs only if that number is raised.
         * Every statement uses IF NOT EXISTS, so rerunning onCreate adds missing tables but leaves
         * existing tables and their columns unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            Log.i("AppProvider","on upgrade table");
            onCreate(database);
        }
    }

    /**
     * Assigned in onCreate. Every CRUD method dereferences it, so none may be called before the
     * framework has created the provider.
     */
    private DatabaseHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // For single-item URIs the id segment is appended to the caller's selection with AND. For
        // example, "playlist_name = ?" on table_playlist/7 becomes "playlist_name = ? AND _id =
        // 7".
        int uriType = uriMatcher.match(uri);
        String tableName = null;
        switch (uriType) {
            case ALL_PLAYLIST:
                tableName = "table_playlist";
                break;
            case ALL_FAVORITE:
                tableName = "table_favorite";
                break;
            case SINGLE_PLAYLIST:
                tableName = "table_playlist";
                String playlist_id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection))
                    selection = selection + " AND _id = " + playlist_id;
                else
                    selection = "_id = " + playlist_id;
                break;
            // Unlike the playlist case, single-favorite and single-last-view deletes match the id
            // segment against track_id, not _id. So table_favorite/42 removes every favorite row
            // whose track_id equals 42.
            case SINGLE_FAVORITE:
                tableName = "table_favorite";
                String track_id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection))
                    selection = selection + " AND track_id = " + track_id;
                else
                    selection = "track_id = " + track_id;
                break;
            case ALL_LAST_VIEW:
                tableName = "table_last_view";
                break;
            case SINGLE_LAST_VIEW:
                tableName = "table_last_view";
                String last_id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection))
                    selection = selection + " AND track_id = " + last_id;
                else
                    selection = "track_id = " + last_id;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rowsDeleted = database.delete(tableName, selection, selectionArgs);

        // Observers of the URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // Collection codes map to vnd.android.cursor.dir types, and single-item codes map to
        // vnd.android.cursor.item types.
        int uriType = uriMatcher.match(uri);
        String type;
        switch (uriType) {
            case ALL_PLAYLIST:
                type = "vnd.android.cursor.dir/vnd.sampleapps.all_playlist";
                break;
            case ALL_FAVORITE:
                type = "vnd.android.cursor.dir/vnd.sampleapps.all_favorite";
                break;
            case SINGLE_PLAYLIST:
                type = "vnd.android.cursor.item/vnd.sampleapps.single_playlist";
                break;
            case SINGLE_FAVORITE:
                type = "vnd.android.cursor.item/vnd.sampleapps.single_favorite";
                break;
            case ALL_LAST_VIEW:
                type = "vnd.android.cursor.dir/vnd.sampleapps.all_last_view";
                break;
            case SINGLE_LAST_VIEW:
                type = "vnd.android.cursor.item/vnd.sampleapps.single_last_view";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri newUri = null;
        // Null values are rejected before the database is opened.
        if (values == null) throw new NullPointerException();

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String tableName = null;
        // The id segment of a single-item URI is ignored here, so inserting via table_favorite/5
        // behaves exactly like inserting via table_favorite.
        switch (uriMatcher.match(uri)) {
            case ALL_PLAYLIST:
                tableName = "table_playlist";
                break;
            case ALL_FAVORITE:
                tableName = "table_favorite";
                break;
            case SINGLE_PLAYLIST:
                tableName = "table_playlist";
                break;
            case SINGLE_FAVORITE:
                tableName = "table_favorite";
                break;
            case ALL_LAST_VIEW:
                tableName = "table_last_view";
                break;
            case SINGLE_LAST_VIEW:
                tableName = "table_last_view";
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        // SQLiteDatabase.insert returns -1 when the row can't be inserted, for example on a
        // duplicate playlist name. Only a positive id produces a URI and a change notification;
        // otherwise null is returned.
        long rowId = database.insert(tableName, null, values);
        if (rowId > 0) {
            // The row URI is built on baseUri: id 12 gives the base followed by "12", with no
            // table name, so it doesn't match any pattern registered in uriMatcher.
            newUri = ContentUris.withAppendedId(baseUri, rowId);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i("AppProvider","INSERTED");
        } else {
            Log.i("AppProvider","NOT INSERTED");
        }
        return newUri;
    }

    @Override
    public boolean onCreate() {
        Log.d("AppProvider", "on create DB");
        // Only the helper is constructed here, and the database file is opened by the first CRUD
        // call. Returning true reports that the provider loaded.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            case ALL_PLAYLIST:
                tableName = "table_playlist";
                break;
            case ALL_FAVORITE:
                tableName = "table_favorite";
                break;
            case SINGLE_PLAYLIST:
                tableName = "table_playlist";
                // SQLiteQueryBuilder ANDs appendWhere with the caller's selection, so
                // table_playlist/3 with "playlist_name = ?" reads only rows where both hold. In
                // query, every single-item URI matches on _id.
                queryBuilder.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            case SINGLE_FAVORITE:
                tableName = "table_favorite";
                queryBuilder.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            case ALL_LAST_VIEW:
                tableName = "table_last_view";
                break;
            case SINGLE_LAST_VIEW:
                tableName = "table_last_view";
                queryBuilder.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        Log.i("query", tableName);

        // The selection and its arguments are logged only when both are present.
        if (selection != null && selectionArgs != null) {
            Log.i("query", selection);
            Log.i("query",  Arrays.toString(selectionArgs));
        }
        queryBuilder.setTables(tableName);
        Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(),
                projection, selection, selectionArgs,
                null, null, sortOrder);
        // Registering the URI lets observers of this cursor learn when delete, insert or update
        // later call notifyChange for the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        // table_favorite is the default, so ALL_FAVORITE needs no assignment, and SINGLE_FAVORITE
        // only has to adjust the selection.
        String tableName = "table_favorite";
        switch (uriType) {
            case SINGLE_PLAYLIST:
                tableName = "table_playlist";
                String playlist_id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection))
                    selection = selection + " AND _id = " + playlist_id;
                else
                    selection = "_id = " + playlist_id;
                break;
            case ALL_FAVORITE:
                break;
            case ALL_PLAYLIST:
                tableName = "table_playlist";
                break;
            // Here the favorite id segment is matched against track_id, while the single last-view
            // case below matches _id. The same numeric segment therefore selects different columns
            // depending on the table.
            case SINGLE_FAVORITE:
                String favorite_id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection))
                    selection = selection + " AND track_id = " + favorite_id;
                else
                    selection = "track_id = " + favorite_id;
                break;
            case ALL_LAST_VIEW:
                tableName = "table_last_view";
                break;
            case SINGLE_LAST_VIEW:
                tableName = "table_last_view";
                String last_id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection))
                    selection = selection + " AND _id = " + last_id;
                else
                    selection = " _id = " + last_id;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rowsUpdated =  database.update(tableName,
                values,
                selection,
                selectionArgs);
        // As in delete, observers are notified whatever the number of rows updated.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }
}
