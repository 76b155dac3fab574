// Stand-in for the mobile ads SDK (not rebuilt here): only the members this app calls; no ad is loaded or shown.
package com.google.android.gms.ads;

/** Ad events. Nothing fires them here. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
