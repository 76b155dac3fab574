// Stand-in for the mobile ads SDK (not rebuilt here): only the members this app calls; no ad is loaded or shown.
package com.google.android.gms.common.internal;

/** Preconditions. */
public final class n {
    public static <T> T a(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
