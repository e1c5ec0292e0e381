/*
 * Checks the launcher screen. Its buttons start the video list, history and favourites screens,
 * and back starts the exit screen and finishes the launcher. Its dark-theme switch sets the theme
 * of screens opened afterwards and is still on when a later launcher is created. It also holds
 * openFromLauncher, the shared helper that other screen tests use to open a screen the way the
 * launcher does.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.activity.presenter.VideoListingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @After
    public void reset() {
        // check_theme is static and set by the dark-theme switch, so it is cleared after each
        // test.
        LauncherActivity.check_theme = null;
    }

    /**
     * Opens a screen the way the launcher's button does.
     */
    static <T extends Activity> T openFromLauncher(int button, Class<T> screen) {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(button).performClick();
        // The target screen is built from the intent the click started, so it receives whatever
        // extras the launcher put in.
        T opened = Robolectric.buildActivity(screen, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Idling then runs the work the new screen posted to the main looper during setup, so
        // callers see it already done.
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    static String nextStarted(Activity activity) {
        // Each call takes the next started intent off the shadow's queue, so calls must follow the
        // order of the clicks.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheScreensAndBackOpensTheExitScreen() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.launcher_videos).performClick();
        assertEquals(VideoListingActivity.class.getName(), nextStarted(launcher));
        launcher.findViewById(R.id.launcher_history).performClick();
        assertEquals(HistoryLauncher.class.getName(), nextStarted(launcher));
        launcher.findViewById(R.id.launcher_favourites).performClick();
        assertEquals(FavListView.class.getName(), nextStarted(launcher));

        launcher.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextStarted(launcher));
        // Back on the launcher both starts the exit screen and finishes the launcher itself.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void darkThemeSwitchSetsHistorysThemeAndHoldsOnTheNextStart() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        CompoundButton darkTheme = launcher.findViewById(R.id.launcher_dark_theme);
        darkTheme.performClick();
        launcher.findViewById(R.id.launcher_history).performClick();
        HistoryLauncher history = Robolectric.buildActivity(HistoryLauncher.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertEquals(R.style.Dark_Theme, history.getThemeResId());

        // With the static field cleared, the new launcher must find the switch's earlier state
        // somewhere other than check_theme for the switch to show checked.
        LauncherActivity.check_theme = null;
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        darkTheme = launcher.findViewById(R.id.launcher_dark_theme);
        assertTrue(darkTheme.isChecked());
        // Switching it off again sends the next history screen back to AppTheme.
        darkTheme.performClick();
        launcher.findViewById(R.id.launcher_history).performClick();
        history = Robolectric.buildActivity(HistoryLauncher.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertEquals(R.style.AppTheme, history.getThemeResId());
    }

    @Test
    public void launcherMainShowsTheDrawerLayout() {
        LauncherMain main = Robolectric.buildActivity(LauncherMain.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        // LauncherMain's content has a DrawerLayout as its first child.
        assertTrue(content.getChildAt(0) instanceof DrawerLayout);
    }
}
