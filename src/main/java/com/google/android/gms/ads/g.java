package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.aqs;
import com.google.android.gms.internal.ads.aqu;

public class g {

    public static final class a {
        private aqu a;

        final aqu a() {
            return this.a;
        }
    }

    /**
     * Same as the three-argument form with no settings.
     */
    public static void a(Context context, String appId) {
        a(context, appId, null);
    }

    @Deprecated
    public static void a(Context context, String appId, a settings) {
        // A null settings object is passed on as null rather than unwrapped.
        aqs.a().a(context, appId, settings == null ? null : settings.a());
    }
}
