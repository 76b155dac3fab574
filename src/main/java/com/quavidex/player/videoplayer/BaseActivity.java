/*
 * Base activity that applies process-wide display settings whenever a subclass is created: fixed
 * portrait orientation and a kept-on screen when the matching static flags are set, keyboard
 * resizing, and a hidden framework action bar. It also gives subclasses a fragment swap into
 * R.id.container.
 */
package com.quavidex.player.videoplayer;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class BaseActivity extends FragmentActivity {
    /**
     * Static, so every activity in the process reads and writes the same values; volatile makes a
     * write from one thread visible to a later read on another.
     */
    public static volatile boolean useBuiltInPlayer;
    public static volatile boolean switchToNextVideo;
    public static volatile boolean keepScreenOn;
    public static volatile int sessionCount;
    public static volatile int listType;
    public static volatile boolean portraitOnly;

    protected void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (portraitOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The window resizes when the keyboard shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
