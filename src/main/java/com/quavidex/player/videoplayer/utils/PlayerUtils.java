/*
 * Converts density units and milliseconds for the player, and reads the screen and status bar
 * sizes in pixels.
 */
package com.quavidex.player.videoplayer.utils;

import android.content.Context;

/**
 * Screen sizes and time texts for the player.
 */
public class PlayerUtils {

    public static float dpToPx(Context context, float dp) {
        // For example, 16 dp at density 2.0 gives 32 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 0 when the system gives no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource is absent, and the check turns that into a
        // result of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Milliseconds as "mm:ss", with the hours in front when there are any: 3725000 gives
     * "1:02:05", 125000 gives "02:05".
     */
    public static String formatTime(long ms) {
        // Milliseconds are cut off, not rounded: 59999 gives 59 seconds, "00:59". Hours are
        // neither padded nor wrapped, so 36000000 gives "10:00:00".
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        String time = String.format("%02d:%02d", (seconds % 3600) / 60, seconds % 60);
        return hours > 0 ? hours + ":" + time : time;
    }
}
