// Stand-in for the mobile ads SDK (not rebuilt here): only the members this app calls; no ad is loaded or shown.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.VideoController;

/** Wraps video lifecycle callbacks for a controller. */
public class arh {
    public arh(VideoController.VideoLifecycleCallbacks callbacks) {
    }
}
