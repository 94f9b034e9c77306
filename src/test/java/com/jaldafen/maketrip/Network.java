/*
 * Polls a condition for up to 15 seconds, running the main looper's pending tasks every 20 ms so
 * that network callbacks posted there get delivered, and fails the test if the condition is still
 * false at the end.
 */
package com.jaldafen.maketrip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for the app's network answers, which reach it through the main looper. */
final class Network {
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
