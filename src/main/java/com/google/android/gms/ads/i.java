package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.n;
import com.google.android.gms.internal.ads.aqf;
import com.google.android.gms.internal.ads.arh;
import com.google.android.gms.internal.ads.cm;
import com.google.android.gms.internal.ads.mk;

import javax.annotation.concurrent.GuardedBy;

@cm
public final class i {
    @GuardedBy("mLock")
    private aqf b;
    @GuardedBy("mLock")
    private a c;
    private final Object a = new Object();

    /**
     * Reads the controller under the lock. This is null until a controller has been set.
     */
    public final aqf a() {
        aqf controller;
        synchronized (this.a) {
            controller = this.b;
        }
        return controller;
    }

    public final void a(a callbacks) {
        // Callbacks are stored even with no controller yet, so a controller set later still
        // receives them.
        n.a(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.a) {
            this.c = callbacks;
            if (this.b != null) {
                try {
                    this.b.a(new arh(callbacks));
                } catch (RemoteException e) {
                    // A failed remote call is only logged; the callbacks stay stored.
                    mk.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    public final void a(aqf controller) {
        synchronized (this.a) {
            this.b = controller;
            // Hand over callbacks that were registered before the controller was set.
            if (this.c != null) {
                // Calling back into a(a) while holding the lock is fine, since Java monitors are
                // reentrant.
                a(this.c);
            }
        }
    }

    public static class a {
        public void a() {
        }

        public void a(boolean state) {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }
    }
}
