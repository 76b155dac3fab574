// Stand-in for the mobile ads SDK (not rebuilt here): only the members this app calls; no ad is loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner slot usable in layouts; loading an ad leaves it empty. */
public final class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The SDK's loadAd requests an ad.
     */
    public final void loadAd(AdRequest request) {
    }
}
