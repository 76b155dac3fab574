// Stand-in for the mobile ads SDK (not rebuilt here): only the members this app calls; no ad is loaded or shown.
package com.google.android.gms.ads;

public final class AdRequest {
    /** What the interstitial hands to its loader. */
    public final AdRequest a() {
        return this;
    }

    public static final class Builder {
        public final AdRequest build() {
            // The SDK's Builder also takes settings.
            return new AdRequest();
        }
    }
}
