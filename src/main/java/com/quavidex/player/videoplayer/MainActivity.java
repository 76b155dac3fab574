/*
 * Hosts the main screen: a navigation drawer whose selections swap the list fragment in
 * R.id.container and retitle the toolbar, with a banner ad and an interstitial ad shown on Back.
 * It extends AppCompatActivity rather than BaseActivity, so onCreate repeats the base window setup
 * and reads BaseActivity.keepScreenOn directly. onCreate must finish before any drawer callback or
 * Back press, since both use the toolbar, drawer and interstitial it creates. The chosen drawer
 * position is saved as a preference on every selection.
 */
package com.quavidex.player.videoplayer;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.quavidex.player.videoplayer.app.SettingsActivity;
import com.quavidex.player.videoplayer.fragment.MainCategories;
import com.quavidex.player.videoplayer.fragment.MainFavorite;
import com.quavidex.player.videoplayer.fragment.MainLastView;
import com.quavidex.player.videoplayer.fragment.MainSearch;
import com.quavidex.player.videoplayer.fragment.MainVideos;
import com.quavidex.player.videoplayer.media.MediaHelper;
import com.quavidex.player.videoplayer.model.PreferenceKeys;
import com.quavidex.player.videoplayer.service.SetupService;

public class MainActivity extends AppCompatActivity implements NavigationCallbacks {
    /**
     * Not read: though this class extends AppCompatActivity, onCreate reads
     * BaseActivity.keepScreenOn, the flag MyApp and the sleep_mode_off setting set.
     */
    public static volatile boolean keepScreenOn;
    /**
     * Last drawer position chosen; starts at 0 and is written to the MENU_POSITION preference on
     * each selection.
     */
    private int menuPosition;
    private NavigationDrawerFragment navigationDrawer;
    Fragment currentFragment = null;
    private boolean firstLaunch = true;
    private Toolbar toolbar = null;
    /**
     * Stays null until initInterstitialAd runs, which onCreate calls last.
     */
    private InterstitialAd interstitialAd = null;

    /**
     * Needs interstitialAd already built; each call requests a fresh ad for it.
     */
    private void loadInterstitialRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
    }

    private void initBannerAd() {
        MobileAds.initialize(this, "YOUR_BANNER_AD_UNIT_ID");
        ((AdView) findViewById(R.id.banner_container)).loadAd(new AdRequest.Builder().build());
    }

    /**
     * Own copy of the BaseActivity swap, since this class does not extend it; a null fragment is
     * skipped.
     */
    protected void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override // com.quavidex.player.videoplayer.NavigationCallbacks
    public void onNavigationItemSelected(int position) {
        if (position == 0) {
            this.menuPosition = position;
            this.currentFragment = new MainVideos();
            this.toolbar.setTitle("All Video");
        } else if (position == 1) {
            this.menuPosition = position;
            this.currentFragment = new MainCategories();
            this.toolbar.setTitle("Folder");
        } else if (position == 2) {
            this.menuPosition = position;
            this.currentFragment = new MainLastView();
            this.toolbar.setTitle("Last Watched");
        } else if (position == 3) {
            this.menuPosition = position;
            this.currentFragment = new MainFavorite();
            this.toolbar.setTitle("Favorite");
        } else if (position == 4) {
            this.menuPosition = position;
            this.currentFragment = new MainSearch();
            this.toolbar.setTitle("Search");
        } else if (position == 5) {
            this.menuPosition = position;
            startActivity(new Intent(this, SettingsActivity.class));
        }
        // Position 5 is saved here too, since menuPosition was set before settings started.
        MediaHelper.savePref(this, PreferenceKeys.MENU_POSITION, this.menuPosition);
        Log.i("onClick ", "menu");
        replaceFragment(this.currentFragment);
    }

    public void initInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        loadInterstitialRequest();
        // Load the next interstitial once the current one has been closed.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads through the same instance; one InterstitialAd object serves every show
                // for the life of the activity.
                MainActivity.this.loadInterstitialRequest();
            }
        });
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Both branches show the interstitial. With the drawer open, Back only closes it.
        if (this.navigationDrawer.isDrawerOpen()) {
            this.navigationDrawer.closeDrawer();
            this.interstitialAd.show();
        } else {
            this.interstitialAd.show();
            super.onBackPressed();
            finish();
        }
    }

    @Override // android.support.v7.app.AppCompatActivity, android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts SetupService every time onCreate runs.
        startService(new Intent(this, SetupService.class));
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        // getSupportActionBar() below returns the toolbar's action bar only after this call.
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Initial state matches drawer position 0, so the first screen shows All Video without any
        // drawer callback.
        this.menuPosition = 0;
        this.currentFragment = new MainVideos();
        this.toolbar.setTitle("All Video");
        replaceFragment(this.currentFragment);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (BaseActivity.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Looked up with the framework fragment manager, not the support one used for the content
        // fragments.
        this.navigationDrawer = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
        // setup ties the drawer fragment to the DrawerLayout and to the toolbar created above.
        this.navigationDrawer.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), this.toolbar);
        this.navigationDrawer.closeDrawer();
        initBannerAd();
        // Must run before any Back press, because onBackPressed calls show() on this interstitial.
        initInterstitialAd();
    }
}
