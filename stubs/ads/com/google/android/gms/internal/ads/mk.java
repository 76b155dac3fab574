// Stand-in for the mobile ads SDK (not rebuilt here): only the members this app calls; no ad is loaded or shown.
package com.google.android.gms.internal.ads;

import android.util.Log;

/** The SDK's log. */
public final class mk {
    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
