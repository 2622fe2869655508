package com.raldemex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's worker threads talk to the stand-in server. */
public final class Waits {

    private Waits() {
    }

    /** No worker thread of the class (its inner classes) is running and the main looper is idle: every reply has been handled. */
    public static boolean settled(Class<?> owner) {
        for (StackTraceElement[] st : Thread.getAllStackTraces().values())
            for (StackTraceElement e : st)
                if (e.getClassName().startsWith(owner.getName() + "$")) return false;
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Idles the main looper until the condition holds; fails after 20 seconds. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
