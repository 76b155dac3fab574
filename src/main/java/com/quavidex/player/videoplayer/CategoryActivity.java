/*
 * Shows the media of one category: onCreate reads a Track from the EXTRA_TRACK extra, puts its
 * title in the header and places a MediaByCategory fragment built from its category into
 * R.id.main, then loads a banner ad. Tapping the header image closes the screen.
 */
package com.quavidex.player.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.quavidex.player.videoplayer.fragment.MediaByCategory;
import com.quavidex.player.videoplayer.model.Track;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    private ImageView titleImage;
    private TextView titleView;
    private Track track;

    private void initBannerAd() {
        MobileAds.initialize(this, "YOUR_BANNER_AD_UNIT_ID");
        ((AdView) findViewById(R.id.banner_container)).loadAd(new AdRequest.Builder().build());
    }

    /**
     * Overrides the base swap so the fragment lands in R.id.main, not R.id.container; a null
     * fragment is ignored.
     */
    @Override // com.quavidex.player.videoplayer.BaseActivity
    protected void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleImage:
                finish();
                return;
            default:
                return;
        }
    }

    @Override // com.quavidex.player.videoplayer.BaseActivity, android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, so its orientation, keep-screen-on and keyboard settings
        // apply before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        this.intent = getIntent();
        // The launching intent must carry this extra; a missing track leaves the field null and
        // the title and category calls below throw.
        this.track = this.intent.getParcelableExtra("EXTRA_TRACK");
        this.titleView = (TextView) findViewById(R.id.title);
        this.titleImage = (ImageView) findViewById(R.id.titleImage);
        this.titleImage.setOnClickListener(this);
        this.titleView.setText(this.track.getTitle());
        replaceFragment(MediaByCategory.newInstance(this.track.getCategory()));
        initBannerAd();
    }
}
