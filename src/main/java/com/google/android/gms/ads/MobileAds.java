/*
 * Passes app start-up to the object returned by aqs.a(), unwrapping the optional Settings into its
 * aqu.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.aqs;
import com.google.android.gms.internal.ads.aqu;

public class MobileAds {

    /**
     * Settings only carries an aqu out to initialize, through its package-private accessor.
     */
    public static final class Settings {
        private aqu a;

        final aqu a() {
            return this.a;
        }
    }

    /**
     * Same as the three-argument form with no settings.
     */
    public static void initialize(Context context, String appId) {
        initialize(context, appId, null);
    }

    @Deprecated
    public static void initialize(Context context, String appId, Settings settings) {
        // A null settings object is passed on as null rather than unwrapped.
        aqs.a().a(context, appId, settings == null ? null : settings.a());
    }
}
