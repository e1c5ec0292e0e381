/*
 * Checks the history screen, HistoryLauncher, against a history stored as one string in
 * shared_prefs5_new under historyPaths, with each path followed by ".#,". The setup writes two
 * paths but gives only FIRST a duration, resolution and size in LauncherActivity's static maps, so
 * the second row shows fallback values. Tests open the screen through the launcher and pick rows
 * by position. They cover playback, each row's favourite and delete buttons, clear-all, the
 * delayed swipe refresh, and the dark-theme and purchase looks. The static theme and purchase
 * flags are reset after each test because they outlive it.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.videocontrollerview.MainActivity;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.activity.presenter.VideoListingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryLauncherTest {
    static final String FIRST = "/storage/emulated/0/Movies/holiday.mp4";
    static final String SECOND = "/storage/emulated/0/WhatsApp/a_very_long_status_video_name.mp4";

    private SharedPreferences history;

    @Before
    public void twoWatchedVideos() {
        history = RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs5_new", Context.MODE_PRIVATE);
        // The paths are read back in string order, FIRST then SECOND, which is both the row order
        // and the order that playback receives.
        history.edit().putString("historyPaths", FIRST + ".#," + SECOND + ".#,").commit();
        LauncherActivity.UNIVERSAL_videoDuration.put(FIRST, "01:05");
        LauncherActivity.UNIVERSAL_resolution.put(FIRST, "1280x720");
        LauncherActivity.UNIVERSAL_fileSize.put(FIRST, "3.0");
    }

    @After
    public void reset() {
        LauncherActivity.check_theme = null;
        LauncherActivity.checkedIAP = false;
    }

    static HistoryLauncher open() {
        return LauncherActivityTest.openFromLauncher(R.id.launcher_history, HistoryLauncher.class);
    }

    private static View row(HistoryLauncher screen, int position) {
        // Returns a child view of the list, so only rows that are laid out can be reached; with
        // two entries, both are.
        return ((ListView) screen.findViewById(R.id.historyListView)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        // The shadow reports the resource id the drawable was created from, so icons are compared
        // by resource and not by pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheHistoryAndATapPlaysIt() {
        HistoryLauncher screen = open();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.history_guide).getVisibility());
        assertEquals("holiday.mp4", text(row(screen, 0), R.id.titleText));
        assertEquals("01:05", text(row(screen, 0), R.id.VideoDurationNew));
        assertEquals("1280x720", text(row(screen, 0), R.id.VideoResolutionNew));
        assertEquals("3.0 MB", text(row(screen, 0), R.id.VideoSizeNew));
        // A long name is cut to its first 22 characters plus "...":
        // a_very_long_status_video_name.mp4 has 33 characters and shows as
        // a_very_long_status_vid..., while holiday.mp4 shows in full.
        assertEquals("a_very_long_status_vid...", text(row(screen, 1), R.id.titleText));
        // SECOND has no size in the static map, and its row shows "1 MB" instead.
        assertEquals("1 MB", text(row(screen, 1), R.id.VideoSizeNew));
        // The banner shows because checkedIAP is false.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adViewHis).getVisibility());

        shadowOf((ListView) screen.findViewById(R.id.historyListView)).performItemClick(1);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        // Playback receives every history path in stored order plus the tapped index.
        assertEquals(Arrays.asList(FIRST, SECOND), play.getStringArrayListExtra("videoPath"));
        assertEquals(1, play.getIntExtra("position", -1));
    }

    @Test
    public void rowsWithTheSameShownTitleActOnTheirOwnPath() {
        // This path and SECOND shorten to the same title, so a lookup by title could not tell the
        // rows apart; each button on row 0 must act on this path alone.
        String one = "/storage/emulated/0/WhatsApp/a_very_long_status_video_one.mp4";
        history.edit().putString("historyPaths", one + ".#," + SECOND + ".#,").commit();
        HistoryLauncher screen = open();
        shadowOf((ListView) screen.findViewById(R.id.historyListView)).performItemClick(0);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("position", -1));
        row(screen, 0).findViewById(R.id.favButtonHistory).performClick();
        // The favourites map then holds only this path, with each slash written as \/ by
        // JSONObject.toString.
        assertEquals("{\"" + one.replace("/", "\\/") + "\":\"1\"}", RuntimeEnvironment.getApplication()
                .getSharedPreferences("shared_prefs_restore_fav", Context.MODE_PRIVATE).getString("My_map", null));
        row(screen, 0).findViewById(R.id.delButtonHistory).performClick();
        // Deleting row 0 removes exactly its entry and separator, leaving SECOND's.
        assertEquals(SECOND + ".#,", history.getString("historyPaths", null));
    }

    @Test
    public void xRemovesOneEntry() {
        row(open(), 0).findViewById(R.id.delButtonHistory).performClick();
        assertEquals(SECOND + ".#,", history.getString("historyPaths", null));
    }

    @Test
    public void heartTogglesTheFavourite() {
        View row = row(open(), 0);
        SharedPreferences favourites = RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs_restore_fav", Context.MODE_PRIVATE);
        row.findViewById(R.id.favButtonHistory).performClick();
        assertEquals("{\"" + FIRST.replace("/", "\\/") + "\":\"1\"}", favourites.getString("My_map", null));
        // The first click stores FIRST and swaps in the filled heart.
        assertEquals(R.drawable.ic_favorite_black_24dp, icon(row, R.id.favButtonHistory));
        row.findViewById(R.id.favButtonHistory).performClick();
        // The second click removes FIRST but keeps My_map as an empty JSON object, and the
        // outlined heart comes back.
        assertEquals("{}", favourites.getString("My_map", null));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, icon(row, R.id.favButtonHistory));
    }

    @Test
    public void menuClearsAllAndTheGuideLeadsToTheVideoList() {
        HistoryLauncher screen = open();
        // Clearing from the menu asks for no confirmation and removes the historyPaths key at
        // once.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_history_clear));
        assertNull(history.getString("historyPaths", null));

        screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.history_guide).getVisibility());
        // With the history empty, the guide's watch-now button leads to the video list.
        screen.findViewById(R.id.history_watch_now).performClick();
        assertEquals(VideoListingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipeRebuildsTheListAfterTwoSeconds() {
        // Built directly and not from the launcher; the history is then cut to FIRST alone before
        // the refresh.
        ActivityController<HistoryLauncher> controller = Robolectric.buildActivity(HistoryLauncher.class).setup();
        history.edit().putString("historyPaths", FIRST + ".#,").commit();
        controller.get().onRefresh();
        // At 1900 ms the list still has the old two entries, and by 2100 ms it has been rebuilt
        // from the one stored, so the refresh reads the preferences after a delay that ends
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(2, ((ListView) controller.get().findViewById(R.id.historyListView)).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.historyListView)).getAdapter().getCount());
    }

    @Test
    public void darkThemeAndPurchaseChangeTheLook() {
        LauncherActivity.check_theme = "second";
        LauncherActivity.checkedIAP = true;
        HistoryLauncher screen = open();
        // The dark theme brings the dark theme resource and the light variants of the close and
        // heart icons, while the purchase flag removes the banner.
        assertEquals(R.style.Dark_Theme, screen.getThemeResId());
        assertEquals(R.drawable.ic_close_black_24dp_white, icon(row(screen, 0), R.id.delButtonHistory));
        assertEquals(R.drawable.ic_favorite_border_black_24dp_1, icon(row(screen, 0), R.id.favButtonHistory));
        assertEquals(View.GONE, screen.findViewById(R.id.adViewHis).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
