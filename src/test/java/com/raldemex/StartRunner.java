/*
 * Launches the app as the launcher would and prints what ends up on screen. Starting from the
 * package's launch intent, it builds and sets up each activity. It then advances the main looper
 * in 100 ms steps for six simulated seconds, so timers fire, and follows any activity that was
 * started, for up to five hops. Finally it walks the visible view tree and prints every non-empty
 * text.
 */
package com.raldemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command (not part of the test run): starts the app as a user would, the
 * application class, then the launcher activity with its timers run out, and prints the screen then
 * showing with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in the build");
        }
        Activity shown = null;
        // At most five activities are followed, so screens that keep starting one another cannot
        // loop forever.
        for (int i = 0; i < 5 && intent != null; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, intent).setup().get();
            for (int t = 0; t < 60; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The real sleep gives worker threads time to post their results to the looper
                // being advanced.
                Thread.sleep(50);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("== showing: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A hidden view and everything under it are skipped, so only what a user could see is
        // printed.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
