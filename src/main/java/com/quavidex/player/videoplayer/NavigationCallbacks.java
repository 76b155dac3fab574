/*
 * Receives the 0-based row of the tapped drawer entry, counted in the order of drawer_items.
 */
package com.quavidex.player.videoplayer;

/**
 * Implemented by the activity that holds a NavigationDrawerFragment.
 */
public interface NavigationCallbacks {
    void onNavigationItemSelected(int position);
}
