/*
 * Shared base for the app's list fragments: it picks a list or grid layout from a global list-type
 * setting, turns cursor rows into Track objects, and swaps fragments into one of two containers.
 * The two play methods have the same shape. When BaseActivity.useBuiltInPlayer is set, they walk
 * the whole cursor from its first row, build a Track list and start VideoPlayerActivity with that
 * list and the clicked position, then optionally save that track as recent. Otherwise they build
 * one Track from the current row, optionally save it, and hand its path to MediaHelper.openFile.
 * playFromCursor reads MediaStore video columns, while playStreamFromCursor reads the app's own
 * stream columns.
 */
package com.quavidex.player.videoplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.support.v4.app.Fragment;

import com.quavidex.player.videoplayer.BaseActivity;
import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.media.MediaHelper;
import com.quavidex.player.videoplayer.model.Track;
import com.quavidex.player.videoplayer.player_video.VideoPlayerActivity;

import java.util.ArrayList;

public class BaseFragment extends Fragment {
    /**
     * Uses the runtime subclass name, so each subclass gets its own tag, for example "Favorite"
     * rather than "BaseFragment".
     */
    protected final String logTag = this.getClass().getSimpleName();

    /**
     * Maps BaseActivity.listType to a layout: 0 gives fragment_list, and 1, 2 and 3 give
     * fragment_grid_2, fragment_grid_3 and fragment_grid_4. Any other value keeps the
     * fragment_list default set before the switch.
     */
    protected int getLayoutId() {
        int layout = R.layout.fragment_list;
        switch (BaseActivity.listType) {
            case 0:
                layout = R.layout.fragment_list;
                break;
            case 1:
                layout = R.layout.fragment_grid_2;
                break;
            case 2:
                layout = R.layout.fragment_grid_3;
                break;
            case 3:
                layout = R.layout.fragment_grid_4;
                break;
        }
        return layout;
    }

    /**
     * The cursor must be non-null and already on the chosen row. With useBuiltInPlayer set, every
     * row becomes a Track and the whole list goes to VideoPlayerActivity, starting at position.
     * Otherwise only the current row is used and the file opens through MediaHelper.openFile.
     */
    protected void playFromCursor(Context context, Cursor cursor, int position, boolean saveAsRecent) {

        // Read from the current row before anything moves the cursor. Only the external-player
        // branch opens this path.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

        // The flag is a static on BaseActivity, so its value at the moment of the call decides the
        // branch for this one click.
        if (BaseActivity.useBuiltInPlayer) {
            ArrayList<Track> tracks = new ArrayList<Track>();

            // moveToFirst leaves the clicked row, so from here on the selected item is known only
            // by the position argument. That argument must equal the row's index in this same
            // cursor.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String trackPath = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
                    String trackId = cursor.getString(cursor.getColumnIndex(Video.Media._ID));
                    String trackName = cursor.getString(cursor.getColumnIndex(Video.Media.TITLE));
                    String categoryId = cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_ID));
                    String categoryName = cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME));
                    long duration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
                    long added = cursor.getLong(cursor.getColumnIndex(Video.Media.DATE_ADDED));

                    Track track = new Track();

                    // Width and height are read only on API 16 (JELLY_BEAN) and later, so on older
                    // systems setResolution is never called. The two values are joined with an
                    // underscore: width 1920 and height 1080 give "1920_1080".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        String width = "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                        String height = "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                        String resolution = width + "_" + height;
                        track.setResolution(resolution);
                    }

                    // MediaStore durations are in milliseconds, so they are divided by 1000 before
                    // formatting. Integer division drops the remainder: 90500 ms becomes 90
                    // seconds.
                    track.setDuration(MediaHelper.formatDuration(duration / 1000));
                    track.setDate(MediaHelper.formatDate(added));
                    track.setId(trackId);
                    track.setName(trackName);
                    track.setCategoryName(categoryName);
                    track.setCategoryId(categoryId);
                    track.setPath(trackPath);
                    // Every track built from MediaStore rows gets the fixed type "media", unlike
                    // stream rows, which take their type from the cursor.
                    track.setType("media");

                    tracks.add(track);
                } while (cursor.moveToNext());

                // Open selected track on player
                Intent intent = new Intent(context, VideoPlayerActivity.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", tracks)
                        .putExtra("EXTRA_POSITION", position);
                // The player receives the full list plus the index, so it can move to neighbouring
                // tracks without going back to this cursor.
                startActivity(intent);

                // position must be below the number of rows, or get throws here. Nothing in this
                // branch catches that, and by this point the player has already been started.
                Track track = tracks.get(position);

                if (saveAsRecent) {
                    MediaHelper.saveTrackInBackground(context, track);
                }
            } else {

                // Open the player with an empty list
                Intent iEmpty = new Intent(context, VideoPlayerActivity.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", tracks)
                        .putExtra("EXTRA_POSITION", position);
                // The player is still launched when the cursor is null or has no rows, and it gets
                // an empty list.
                startActivity(iEmpty);

                // The list is empty on this path, so get throws IndexOutOfBoundsException. The
                // catch prints it and no recent entry is written.
                try {
                    Track track = tracks.get(position);
                    if (saveAsRecent) {
                        MediaHelper.saveTrackInBackground(context, track);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Only the current row is read and the cursor is not moved, so it still points at the
            // row the caller selected.
            String categoryId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String categoryName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String trackPath = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
            String trackId = cursor.getString(cursor.getColumnIndex(Video.Media._ID));
            String trackName = cursor.getString(cursor.getColumnIndex(Video.Media.TITLE));
            long duration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
            long added = cursor.getLong(cursor.getColumnIndex(Video.Media.DATE_ADDED));

            Track track = new Track();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                String width = "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                String height = "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                String resolution = width + "_" + height;
                track.setResolution(resolution);
            }

            track.setDuration(MediaHelper.formatDuration(duration / 1000));
            track.setDate(MediaHelper.formatDate(added));
            track.setId(trackId);
            track.setName(trackName);
            track.setCategoryName(categoryName);
            track.setCategoryId(categoryId);
            track.setPath(trackPath);
            track.setType("media");

            // A failure while saving is caught and printed, so the file is still opened below.
            if (saveAsRecent) {
                try {
                    MediaHelper.saveTrackInBackground(context, track);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Open the selected file
            MediaHelper.openFile(getActivity(), path);
        }
    }

    /**
     * Does nothing when fragment is null. The replace is committed without addToBackStack, so Back
     * does not return to the replaced fragment. The fragment must be attached, since getActivity()
     * is dereferenced.
     */
    protected void replaceMainFragment(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainLayout, fragment)
                    .commit();
        }
    }

    /**
     * Follows the same flow as playFromCursor but reads rows from the app's own stream table, with
     * columns named as plain strings such as "stream" and "track_duration". Duration and date are
     * stored as read, without formatting, and every track is marked online. The external-player
     * branch opens the "stream" value of the current row.
     */
    protected void playStreamFromCursor(Context context, Cursor cursor, int position,
                                        boolean saveAsRecent) {
        if (BaseActivity.useBuiltInPlayer) {
            ArrayList<Track> tracks = new ArrayList<Track>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String published_at = cursor.getString(cursor.getColumnIndex("publishedAt"));
                    String track_id = cursor.getString(cursor.getColumnIndex("track_id"));
                    String track_name = cursor.getString(cursor.getColumnIndex("track_name"));
                    String stream = cursor.getString(cursor.getColumnIndex("stream"));
                    String track_type = cursor.getString(cursor.getColumnIndex("type"));
                    String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
                    String track_duration = cursor.getString(cursor.getColumnIndex("track_duration"));
                    String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
                    String channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));

                    Track track = new Track();
                    track.setType("media");
                    track.setId(track_id);
                    track.setOnline(true);
                    track.setDuration(track_duration);
                    track.setPath(stream);
                    // This replaces the "media" type set a few lines above with the row's own
                    // "type" value.
                    track.setType(track_type);
                    track.setArtwork(artwork);
                    track.setName(track_name);
                    track.setCategoryId(channel_id);
                    track.setCategoryName(channel_title);
                    track.setDate(published_at);

                    tracks.add(track);
                } while (cursor.moveToNext());

                // Open selected track on player
                Intent intent = new Intent(context, VideoPlayerActivity.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", tracks)
                        .putExtra("EXTRA_POSITION", position);
                startActivity(intent);

                // As in playFromCursor, position must be below the row count, and it is not
                // checked before get.
                Track track = tracks.get(position);

                if (saveAsRecent) {
                    MediaHelper.saveTrackInBackground(context, track);
                }
            } else {

                // Open the player with an empty list
                Intent iEmpty = new Intent(context, VideoPlayerActivity.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", tracks)
                        .putExtra("EXTRA_POSITION", position);
                startActivity(iEmpty);

                // The list is empty here, so get throws and only the stack trace is printed.
                try {
                    Track track = tracks.get(position);
                    if (saveAsRecent) {
                        MediaHelper.saveTrackInBackground(context, track);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Reads the current row only and leaves the cursor where the caller placed it.
            String published_at = cursor.getString(cursor.getColumnIndex("publishedAt"));
            String track_id = cursor.getString(cursor.getColumnIndex("track_id"));
            String track_name = cursor.getString(cursor.getColumnIndex("track_name"));
            String stream = cursor.getString(cursor.getColumnIndex("stream"));
            String track_type = cursor.getString(cursor.getColumnIndex("type"));
            String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
            String track_duration = cursor.getString(cursor.getColumnIndex("track_duration"));
            String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
            String channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));

            Track track = new Track();
            track.setType("media");
            track.setId(track_id);
            track.setOnline(true);
            track.setDuration(track_duration);
            track.setPath(stream);
            track.setType(track_type);
            track.setArtwork(artwork);
            track.setName(track_name);
            track.setCategoryId(channel_id);
            track.setCategoryName(channel_title);
            track.setDate(published_at);

            // A failure while saving is caught, so the stream is still opened.
            if (saveAsRecent) {
                try {
                    MediaHelper.saveTrackInBackground(context, track);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Open the selected stream
            MediaHelper.openFile(getActivity(), stream);
        }
    }

    /**
     * Works like replaceMainFragment but targets R.id.container instead of R.id.mainLayout.
     */
    protected void replaceContainerFragment(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

}
