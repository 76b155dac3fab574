// Stand-in for the mobile ads SDK (not rebuilt here): only the members this app calls; no ad is loaded or shown.
package com.google.android.gms.internal.ads;

import android.content.Context;

/** SDK initialisation: nothing to start here. */
public class aqs {
    private static final aqs instance = new aqs();

    public static aqs a() {
        return instance;
    }

    public void a(Context context, String appId, aqu settings) {
    }
}
