/*
 * Collects static helpers for showing durations and dates, storing integer preferences and
 * launching video playback. Playback goes either to the in-app VideoPlayerActivity or, through
 * openFile, to any installed app that handles a file ACTION_VIEW intent, after the path is checked
 * to exist and be readable. Last-view recording runs on its own thread via TrackDao.
 */
package com.quavidex.player.videoplayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavidex.player.videoplayer.BaseActivity;
import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.db.TrackDao;
import com.quavidex.player.videoplayer.model.Track;
import com.quavidex.player.videoplayer.player_video.VideoPlayerActivity;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers for formatting, preferences and opening local video files
 */
public class MediaHelper {
    private static Intent buildViewIntent(Context context, java.io.File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The MIME type is guessed from the file name's extension. An unrecognised extension gives
        // null, leaving the type unset on the intent.
        String mime = URLConnection.guessContentTypeFromName(uri.toString());
        intent.setDataAndType(uri, mime);
        return intent;
    }

    /**
     * Hours appear only when non-zero, and minutes and seconds are zero-padded. For example, 3725
     * gives hour 1, remainder 125, minute 2 and second 5, so "1:02:05"; 65 gives "01:05".
     */
    public static String formatDuration(long seconds) {
        int hour = (int) seconds / 3600;
        int lastSecond = (int) seconds - hour * 3600;
        int minute = lastSecond / 60;
        lastSecond = lastSecond - minute * 60;
        StringBuilder timeSB = new StringBuilder();
        if (hour > 0)
            timeSB.append(String.valueOf(hour)).append(":");
        timeSB.append(minute < 10 ? "0" + minute : "" + minute).append(":");
        timeSB.append(lastSecond < 10 ? "0" + lastSecond : "" + lastSecond);
        return timeSB.toString();
    }

    public static void restartApp(Activity activity) {
        Intent intent = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above the launcher activity if it is
        // already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void playTrack(Activity activity, Track track, boolean isOnline) {
        // The built-in player plays it as a one-item list starting at position 0; otherwise the
        // stream path goes to an external viewer through openFile.
        if (BaseActivity.useBuiltInPlayer) {
            ArrayList<Track> tracks = new ArrayList<>();
            // The fixed "600_300" resolution is set on the passed track itself, so the caller's
            // object changes too.
            track.setResolution("600_300");
            tracks.add(track);
            activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                    .putParcelableArrayListExtra("EXTRA_VIDEOS", tracks)
                    .putExtra("EXTRA_POSITION", 0)
                    .putExtra("EXTRA_FROM_LAST_VIEW", true));
        } else {
            openFile(activity, track.getStream());
        }
    }

    /**
     * Uses the activity's own preference file, separate from the default store used by
     * saveDefaultPref, so values must be read back with loadPref. commit writes synchronously.
     */
    public static void savePref(Activity activity, String nameKey, int value) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        prefs.edit().putInt(nameKey, value).commit();
    }

    /**
     * Each call starts a new thread so the database insert stays off the caller's thread. A null
     * track does nothing, and failures are only logged.
     */
    public static void saveTrackInBackground(final Context context, final Track track) {
        if (track != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TrackDao.addLastView(context, track);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Checks run in order: empty path or missing file, then unreadable file, each with its own
     * toast, and finally whether any app can handle the intent.
     */
    public static void openFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
           Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        java.io.File f = new java.io.File(path);

        if (!f.exists()) {
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!f.canRead()) {
            Toast.makeText(context, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent i = buildViewIntent(context, f);
        if (hasActivityFor(context, i))
            context.startActivity(i);
        else
            Toast.makeText(context, R.string.msg_no_app_to_launch_file, Toast.LENGTH_SHORT).show();
    }

    public static void saveDefaultPref(Context context, String nameKey, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(nameKey, value).commit();
    }

    public static boolean hasActivityFor(Context context, Intent i) {
        PackageManager pm = context.getPackageManager();
        // Flag 0 queries all matching activities. openFile relies on this check because
        // startActivity throws when no activity can handle the intent.
        return pm.queryIntentActivities(i, 0).size() > 0;
    }

    public static int loadPref(Activity activity, String nameKey, int defValue) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        return prefs.getInt(nameKey, defValue);
    }

    public static int loadDefaultPref(Context context, String nameKey, int defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(nameKey, defValue);
    }

    public static String formatDate(long second) {
        Date date = new Date(second * 1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The argument is in Unix seconds. Formatting in UTC keeps the day independent of the
        // device's time zone, so 0 gives "1970-01-01" everywhere.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // format the date in UTC
        return sdf.format(date);
    }
}
