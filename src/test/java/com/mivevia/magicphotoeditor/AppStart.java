/*
 * Runs the app's start flow under Robolectric against a local HTTP server that serves the apps
 * list from stubs/appslist. It shows the splash screen, lets its delay pass, opens the activity
 * the splash started, and waits for the apps list to fill. Each screen's visible text is printed
 * as an indented tree.
 */
package com.mivevia.magicphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SharedState;
import com.mivevia.magicphotoeditor.startcall.StartRealAppActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import appslist.AppsListServer;

/**
 * Starts the app: the apps-list replacement, then the launcher through its splash to the start
 * screen, and prints what each screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The port and URL can be overridden with system properties; by default the app is pointed
        // at the local server's apps.json.
        int port = Integer.getInteger("apps.list.port", 8765);
        HttpServer server = AppsListServer.start(port, new File("stubs/appslist"));
        SharedState.requestUrl = System.getProperty("apps.list.url", "http://localhost:" + port + "/apps.json");
        try {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            print("Splash", splash);
            // Lets the splash screen's delayed work run, so it has started the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The start screen is built from the intent the splash fired, so it sees the same
            // extras.
            Activity start = Robolectric.buildActivity(StartRealAppActivity.class, next).setup().get();
            // Polls for up to 100 × 50 ms, about 5 s, until at least six apps have arrived; the
            // list is filled off the main thread, so each pass also runs pending main-looper work.
            for (int i = 0; i < 100 && StartRealAppActivity.appList.size() < 6; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Gives work that is still pending half a second more before printing.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            print("Start screen", start);
        } finally {
            // The server is stopped even when the run fails.
            server.stop(0);
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")"
                + (activity.getActionBar() != null && activity.getActionBar().isShowing() ? " [" + activity.getTitle() + "]" : ""));
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each item inside a RecyclerView is prefixed with "  app: ", and the prefixes add
                // up at each deeper RecyclerView.
                print(((ViewGroup) view).getChildAt(i), indent + (view instanceof androidx.recyclerview.widget.RecyclerView ? "  app: " : ""));
            }
        }
    }
}
