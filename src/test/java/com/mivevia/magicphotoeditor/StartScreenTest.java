/*
 * Covers the splash timer and the start screen: its apps list fetched over HTTP, the saved copy
 * used offline, and its menu, rate button and back dialog. The list tests start AppsListServer on
 * port 8765 from stubs/appslist and point SharedState.requestUrl at it. They stop the server in
 * finally so the port is free for the next test. appList is a static field, so it outlives any one
 * activity, and the offline test clears it by hand.
 */
package com.mivevia.magicphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.AppItem;
import com.SharedState;
import com.TestSupport;
import com.mivevia.magicphotoeditor.startcall.StartRealAppActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import appslist.AppsListServer;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void splashShowsTheVersionAndOpensTheStartScreenAfterItsTime() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        assertEquals("Version 1.0.0.0.8", ((android.widget.TextView) splash.findViewById(R.id.version)).getText().toString());
        assertFalse(splash.getActionBar().isShowing());

        // Advances 1000 ms and then pauses; 5000 ms more while paused starts nothing. After
        // resume, the start screen opens past 1400 ms but by 1500 ms of looper time, and the
        // splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull("a pause holds the timer", shadowOf(splash).getNextStartedActivity());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull("the rest is 1.5 s", shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(StartRealAppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startScreenShowsTheAppsListFromTheServerThreeToARow() throws Exception {
        HttpServer server = AppsListServer.start(8765, new File("stubs/appslist"));
        try {
            SharedState.requestUrl = "http://localhost:8765/apps.json";
            StartRealAppActivity activity = Robolectric.buildActivity(StartRealAppActivity.class).setup().get();
            RecyclerView grid = activity.findViewById(R.id.mAppList);
            // Six apps at three to a row make two grid children, so waiting for two children waits
            // until the fetch has filled the grid.
            TestSupport.waitFor(() -> grid.getChildCount() == 2);

            // No listed app may link to this app's own package, and the same six are written to
            // preferences under appListPrefKey.
            assertEquals("six at most", 6, StartRealAppActivity.appList.size());
            for (AppItem app : StartRealAppActivity.appList) {
                assertFalse(app.getLink().contains(activity.getPackageName()));
            }
            assertEquals(3, ((ViewGroup) grid.getChildAt(0)).getChildCount());
            assertEquals(3, ((ViewGroup) grid.getChildAt(1)).getChildCount());
            // The title hides once the fetch has ended, which the offline test waits on.
            assertEquals(View.GONE, activity.findViewById(R.id.txtTitle).getVisibility());
            ArrayList<AppItem> saved = StartRealAppActivity.loadAppList(activity, StartRealAppActivity.appListPrefKey);
            assertEquals(6, saved.size());
            // The ad network is not here: no fill, and the slot says so.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.failed).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.txtLoading).getVisibility());

            ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(StartRealAppActivity.appList.get(0).getLink(), open.getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void offlineTheSavedListShowsAndNothingIsFetched() throws Exception {
        HttpServer server = AppsListServer.start(8765, new File("stubs/appslist"));
        try {
            SharedState.requestUrl = "http://localhost:8765/apps.json";
            StartRealAppActivity first = Robolectric.buildActivity(StartRealAppActivity.class).setup().get();
            // The fetch has ended once the title hides, so no later item refills the cleared list.
            TestSupport.waitFor(() -> first.findViewById(R.id.txtTitle).getVisibility() == View.GONE);
            StartRealAppActivity.appList.clear(); // the app starts again in a new process
            TestSupport.goOffline();
            StartRealAppActivity activity = Robolectric.buildActivity(StartRealAppActivity.class).setup().get();
            // A real pause and a looper idle give any late fetch time to land. appList must still
            // be empty while the grid shows the two rows of the saved list.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(StartRealAppActivity.appList.isEmpty());
            RecyclerView grid = activity.findViewById(R.id.mAppList);
            assertEquals("the saved six", 2, grid.getChildCount());
            assertEquals(3, ((ViewGroup) grid.getChildAt(1)).getChildCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void menuRateButtonAndBack() {
        TestSupport.goOffline();
        StartRealAppActivity activity = Robolectric.buildActivity(StartRealAppActivity.class).setup().get();
        // Both the rate menu item and the rate button must open this store Uri built from the
        // package name.
        String store = "market://details?id=" + activity.getPackageName();

        shadowOf(activity).clickMenuItem(R.id.menu_privay);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.mRate).performClick();
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());

        // With activity checks on, no activity handles the store intent and starting it throws, so
        // the rate button shows a toast instead. Checks are turned off again before the back
        // steps.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.mRate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Back opens a dialog each time. Neutral keeps the activity open, positive opens the store
        // Uri and keeps it open, and only negative finishes it.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
