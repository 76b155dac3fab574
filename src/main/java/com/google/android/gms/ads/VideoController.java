/*
 * Links a video controller with lifecycle callbacks in whichever order the two arrive. Callbacks
 * stored first are sent on when the controller is set, and a controller already set gets them at
 * once. Both fields are read and written only under mLock, so the two sides cannot miss each other
 * across threads.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.aqf;
import com.google.android.gms.internal.ads.arh;
import com.google.android.gms.internal.ads.cm;
import com.google.android.gms.internal.ads.mk;

import javax.annotation.concurrent.GuardedBy;

@cm
public final class VideoController {
    @GuardedBy("mLock")
    private aqf mController;
    @GuardedBy("mLock")
    private VideoLifecycleCallbacks mCallbacks;
    /**
     * Guards mController and mCallbacks together, so checking one and using the other happen as a
     * single step.
     */
    private final Object mLock = new Object();

    /**
     * Reads the controller under the lock. This is null until a controller has been set.
     */
    public final aqf a() {
        aqf controller;
        synchronized (this.mLock) {
            controller = this.mController;
        }
        return controller;
    }

    public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        // Callbacks are stored even with no controller yet, so a controller set later still
        // receives them.
        Preconditions.checkNotNull(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.mLock) {
            this.mCallbacks = callbacks;
            if (this.mController != null) {
                try {
                    // Each hand-over wraps the callbacks in a new arh before the controller sees
                    // it.
                    this.mController.a(new arh(callbacks));
                } catch (RemoteException e) {
                    // A failed remote call is only logged; the callbacks stay stored.
                    mk.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    /**
     * Setting a null controller keeps the stored callbacks; the nested call then finds no
     * controller and sends nothing.
     */
    public final void a(aqf controller) {
        synchronized (this.mLock) {
            this.mController = controller;
            // Hand over callbacks that were registered before the controller was set.
            if (this.mCallbacks != null) {
                // Calling back into setVideoLifecycleCallbacks while holding the lock is fine, since
                // Java monitors are reentrant.
                setVideoLifecycleCallbacks(this.mCallbacks);
            }
        }
    }

    /**
     * Every method is empty, so a subclass overrides only the events it needs.
     */
    public static class VideoLifecycleCallbacks {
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
