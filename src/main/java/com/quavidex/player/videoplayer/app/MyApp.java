/*
 * An Application subclass that, when created, stores itself as a static singleton, creates the
 * shared cover cache and copies stored preferences into BaseActivity's static fields. It also
 * keeps a thread-safe map keyed by track id, which the add, remove, clear and contains methods
 * update and query. getInstance and getImageLoader return the values set in initSettings, which
 * runs from onCreate.
 */
package com.quavidex.player.videoplayer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.quavidex.player.videoplayer.BaseActivity;
import com.quavidex.player.videoplayer.media.CoverCache;
import com.quavidex.player.videoplayer.media.MediaHelper;
import com.quavidex.player.videoplayer.model.PreferenceKeys;
import com.quavidex.player.videoplayer.model.Track;

import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {

    public static MyApp instance;
    public CoverCache imageLoader;

    /**
     * Keys are track ids. Both add methods use putIfAbsent, so the first value stored for an id
     * stays and adding the same id again does not overwrite it.
     */
    private ConcurrentHashMap<String, String> trackCache = new ConcurrentHashMap<String, String>();

    public static MyApp getInstance() {
        return instance;
    }

    private void initSettings() {
        instance = this;
        imageLoader = new CoverCache(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        BaseActivity.useBuiltInPlayer = prefs.getBoolean("main_video_viewer", true);
        BaseActivity.switchToNextVideo = prefs.getBoolean("switch_to_next_video", true);
        BaseActivity.portraitOnly = prefs.getBoolean("portrait_mode_off", false);
        BaseActivity.keepScreenOn = prefs.getBoolean("sleep_mode_off", false);
        BaseActivity.sessionCount = MediaHelper.loadDefaultPref(this, PreferenceKeys.SESSION_COUNT, 0);
        // The layout preference is stored as a string and parsed here; a non-numeric value would
        // throw NumberFormatException during start-up.
        BaseActivity.listType = Integer.valueOf(prefs.getString("layout", "0"));
    }

    public CoverCache getImageLoader() {
        return imageLoader;
    }

    public void addTrack(Track track) {
        trackCache.putIfAbsent(track.getId(), track.getBucketId());
    }

    public void removeTrackById(String trackId) {
        trackCache.remove(String.valueOf(trackId));
    }

    public void addTrackEntry(String trackId, String streamUrl) {
        trackCache.putIfAbsent(trackId, streamUrl);
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    public void removeTrack(Track track) {
        trackCache.remove(track.getId());
    }

    public void clearTracks() {
        trackCache.clear();
    }

    public boolean containsTrack(Track track) {
        return trackCache.containsKey(track.getId());
    }

    public void onCreate() {
        super.onCreate();
        initSettings();
    }

}
