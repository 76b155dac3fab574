// Stand-in for the mobile ads SDK (not rebuilt here): only the members this app calls; no ad is loaded or shown.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.c;
import com.google.android.gms.ads.reward.d;

/** The interstitial behind InterstitialAd: keeps its settings; loading and showing do nothing. */
public class aqr {
    private final Bundle extras = new Bundle();

    public aqr(Context context) {
    }

    public void a(AdListener listener) {
    }

    public void a(anw listener) {
    }

    public void a(AdRequest request) {
    }

    public void a(c listener) {
    }

    public void a(d listener) {
    }

    public void a(String adUnitId) {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    /** Shows the loaded ad: none is ever loaded. */
    public void b() {
    }

    public Bundle a() {
        return extras;
    }
}
