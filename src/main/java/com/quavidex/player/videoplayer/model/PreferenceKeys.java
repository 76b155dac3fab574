/*
 * Names the stored values for the last drawer position and the count of sessions.
 */
package com.quavidex.player.videoplayer.model;

/**
 * Keys of the values the app keeps in its preferences.
 */
public class PreferenceKeys {
    public static final String MENU_POSITION = "MENU_POSITION";
    public static final String SESSION_COUNT = "SESSION_COUNT";
}
