/*
 * Holds one shared constant: a store page that screens can open to show more apps by the same
 * developer.
 */
package com.quavidex.player.videoplayer;

public class AppConstants {
    /**
     * The store's page of this maker's apps, built like the rate link in SettingsActivity.
     */
    public static final String MORE_APPS_URL = "https://market.android.com/developer?id=Quavidex";
}
