/*
 * Drives ExitActivity as the launcher's back button reaches it. The tests check its store buttons,
 * its delayed exit, its back and close paths, the last-screen record in the LAST_STATE
 * preferences, and the effect of LauncherActivity's static theme and purchase flags. Each test
 * opens a fresh launcher and exit screen through open, and plays out delays by advancing the main
 * looper's clock.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @After
    public void reset() {
        // These static flags outlive a test and are read by the next screen that is created, so
        // they return to their defaults after each test.
        LauncherActivity.checkedIAP = false;
        LauncherActivity.check_theme = null;
    }

    /**
     * Opens the exit screen the way back on the launcher does.
     */
    private static ActivityController<ExitActivity> open() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.onBackPressed();
        // The exit screen is built from the launcher's own started intent, so it gets whatever
        // extras the launcher set.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(ExitActivity.class, intent).setup();
    }

    private static void wait(int millis) {
        // Runs every main-looper task that falls due within the given time, which is how the
        // screen's posted delays are played out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void storeButtonsOpenTheirStorePages() {
        ExitActivity exit = open().get();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.topLayout1).getVisibility());
        exit.findViewById(R.id.bus_simulator).performClick();
        // The first store button opens its page with an ACTION_VIEW intent whose query carries a
        // referrer parameter.
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.gd.drivebussimulator.newbusgames.freegames"
                + "&referrer=utm_source%3DStatusSaverApp", store.getDataString());
        exit.findViewById(R.id.rate_us_exit).performClick();
        // The rate button opens the store page for this app, built from the application id.
        assertEquals("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID,
                shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitClearsTheLastActivityAndFinishes() {
        ExitActivity exit = open().get();
        SharedPreferences state = exit.getSharedPreferences("LAST_STATE", Context.MODE_PRIVATE);
        state.edit().putString("lastActivity", "somewhere").commit();
        exit.findViewById(R.id.exit_exit).performClick();
        wait(1000);
        // The screen has not finished after 1000 ms but has by 1600 ms, so the exit delay ends
        // between the two, and the saved last screen is removed along with it.
        assertFalse(exit.isFinishing());
        wait(600);
        assertTrue(exit.isFinishing());
        assertFalse(state.contains("lastActivity"));
    }

    @Test
    public void backReturnsToTheLauncherAndPauseRecordsTheScreen() {
        ActivityController<ExitActivity> controller = open();
        ExitActivity exit = controller.get();
        // Pausing saves the exit screen's class name as lastActivity, the same entry the exit
        // button clears.
        controller.pause();
        assertEquals(ExitActivity.class.getName(),
                exit.getSharedPreferences("LAST_STATE", Context.MODE_PRIVATE).getString("lastActivity", null));
        controller.resume();
        exit.onBackPressed();
        // Back also waits before finishing, here given 1600 ms, and then starts the launcher.
        wait(1600);
        assertTrue(exit.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());

        ExitActivity closed = open().get();
        // The close menu item starts the launcher with no wait played out.
        closed.onOptionsItemSelected(new RoboMenuItem(R.id.action_close));
        assertEquals(LauncherActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void darkThemeShowsAsSoonAsTheScreenIsCreated() {
        // Set before open so it applies when the exit screen is created; a dark theme resolves
        // isLightTheme to 0, that is false.
        LauncherActivity.check_theme = "second";
        ExitActivity exit = open().get();
        TypedValue light = new TypedValue();
        exit.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
    }

    @Test
    public void purchaseHidesTheBanner() {
        // With a purchase recorded, the banner is removed from the layout and not just hidden.
        LauncherActivity.checkedIAP = true;
        assertEquals(View.GONE, open().get().findViewById(R.id.topLayout1).getVisibility());
    }
}
