package com.lorbelix.bike;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's clock, except that SystemClock.sleep on a background thread sleeps as on a device. The
 * host's own sleep only moves its clock on, so a thread that polls with it (MainActivity's riding
 * watcher) would spin and race the clock past every timeout of the screens.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class BackgroundSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // On the main looper the paused clock's own sleep is kept, so main-thread code still only
        // moves the clock on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the interrupt flag; setting it again lets the
            // caller still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
