/*
 * Drives one launch of the app against a local API server and prints what the user would see.
 * LaunchActivity is set up first. The test then alternates printing the screen, a short real-time
 * sleep and 100 ms of main-looper time, until the splash starts another activity or 300 rounds
 * pass. The started activity, if any, is then built from its intent and printed once, and the
 * server is stopped on every outcome.
 */
package com.torreno.loyalty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torreno.loyalty.server.ApiServer;
import com.torreno.loyalty.uis.activitys.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The host's part of starting the app: the API server replacement on a free loopback port, the
 * app's "woof.server" setting pointed at it, then the real WoofApplication (created by Robolectric
 * from the manifest) and LaunchActivity. The main looper runs until the splash moves on, and each
 * screen that opened is printed with its visible texts. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        // The property is set before any activity is built, so startup code that reads woof.server
        // sees the local server's URL.
        System.setProperty("woof.server", server.baseUrl());
        try {
            Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Intent next = null;
            // At most 300 rounds of 100 ms give the splash about 30 seconds of simulated time
            // before the test stops waiting.
            for (int i = 0; i < 300 && next == null; i++) {
                print(screen);
                // The real-time sleep lets work on other threads, such as network calls, finish
                // before the looper runs the callbacks they posted.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // getNextStartedActivity consumes the intent, so the loop ends on the first start
                // it sees.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            print(screen);
            if (next != null) {
                // Building the activity with the same intent hands it the extras the splash
                // passed.
                print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Holds the last printed screen so that identical snapshots taken during the wait print only
     * once.
     */
    private String last = "";

    private void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        String screen = activity.getClass().getSimpleName() + ":" + texts;
        if (!screen.equals(last)) {
            System.out.println(screen);
            last = screen;
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count too. Empty texts add nothing, and a TextView
        // is never recursed into.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        // Appending the current progress makes a changed progress value count as a new screen
        // worth printing.
        if (view instanceof ProgressBar) {
            texts.append("\n  [progress ").append(((ProgressBar) view).getProgress()).append("%]");
        }
    }
}
