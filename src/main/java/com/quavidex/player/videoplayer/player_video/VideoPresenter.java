/*
 * Stores a context and one VideoListener for the player screen; setListener replaces any earlier
 * listener, and null clears it.
 */
package com.quavidex.player.videoplayer.player_video;

import android.content.Context;

/**
 * Holds the player screen's listener for playback start and stop.
 */
public class VideoPresenter {

    public interface VideoListener {
        void onVideoStarted();

        void onVideoStopped();
    }

    private final Context context;
    private VideoListener listener;

    public VideoPresenter(Context context) {
        this.context = context;
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }
}
