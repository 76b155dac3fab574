/*
 * Wraps one aqr, built from the given Context, and forwards every call to it. Along the way it
 * converts an AdRequest with its a() and routes listeners by type. The class keeps no state of its
 * own.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.anw;
import com.google.android.gms.internal.ads.aqr;

public final class InterstitialAd {
    /**
     * This is the only field, and no method replaces it, so one instance talks to the same aqr for
     * its whole life.
     */
    private final aqr a;

    public InterstitialAd(Context context) {
        this.a = new aqr(context);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final void show() {
        this.a.b();
    }

    /**
     * The listener always goes to aqr; if it also implements anw it is passed a second time. A
     * null listener also clears the anw slot, while a non-anw listener leaves that slot as it was.
     */
    public final void setAdListener(AdListener listener) {
        this.a.a(listener);
        if (listener != null && (listener instanceof anw)) {
            this.a.a((anw) listener);
        } else if (listener == null) {
            this.a.a((anw) null);
        }
    }

    public final void loadAd(AdRequest request) {
        // The request is converted through its a() before aqr sees it, so a null request fails
        // here with a NullPointerException.
        this.a.a(request.a());
    }

    public final void a(com.google.android.gms.ads.reward.c listener) {
        this.a.a(listener);
    }

    public final void a(com.google.android.gms.ads.reward.d listener) {
        this.a.a(listener);
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    public final void a(boolean enabled) {
        this.a.a(enabled);
    }

    /**
     * Returns whatever Bundle aqr hands back.
     */
    public final Bundle b() {
        return this.a.a();
    }

    public final void b(boolean enabled) {
        this.a.b(enabled);
    }
}
