package com.peltavio.trakkerz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for a bus-tracking request to the stub server, running the main looper (where Retrofit
 * delivers its callbacks) meanwhile.
 */
public final class BusTestSupport {

    private BusTestSupport() {
    }

    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer: " + what, done.getAsBoolean());
    }
}
