// Stand-in for the mobile ads SDK (not rebuilt here): only the members this app calls; no ad is loaded or shown.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/** A video controller. */
public interface aqf {
    void a(arh callbacks) throws RemoteException;
}
