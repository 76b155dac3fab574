// Stand-in for the mobile ads SDK (not rebuilt here): only the members this app calls; no ad is loaded or shown.
package com.google.android.gms.ads.reward;

/** A rewarded-ad listener. */
public interface c {
}
