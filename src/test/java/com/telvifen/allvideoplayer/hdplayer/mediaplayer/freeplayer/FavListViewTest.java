/*
 * Checks the favourites screen, FavListView, opened from the launcher with two favourites that the
 * setup stores as a JSON object mapping each path to "1" under My_map. Rows are found by their
 * shown title because the order of a JSONObject's keys is not fixed. The tests cover row details,
 * the one-time heart bounce, taps that record history and start playback, removal by heart and the
 * confirmed clear-all. Row details come from LauncherActivity's static duration, resolution and
 * size maps, which hold entries only for SECOND.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brinotia.videocontrollerview.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavListViewTest {
    private static final String FIRST = "/storage/emulated/0/Movies/beach.mp4";
    private static final String SECOND = "/storage/emulated/0/Movies/party.mp4";

    private SharedPreferences favourites;

    @Before
    public void twoFavourites() throws Exception {
        favourites = RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs_restore_fav", Context.MODE_PRIVATE);
        JSONObject stored = new JSONObject().put(FIRST, "1").put(SECOND, "1");
        favourites.edit().putString("My_map", stored.toString()).commit();
        // Only SECOND gets details, so its row is the one whose duration, resolution and size are
        // checked.
        LauncherActivity.UNIVERSAL_videoDuration.put(SECOND, "02:10");
        LauncherActivity.UNIVERSAL_resolution.put(SECOND, "640x480");
        LauncherActivity.UNIVERSAL_fileSize.put(SECOND, "0.5");
    }

    private static FavListView open() {
        return LauncherActivityTest.openFromLauncher(R.id.launcher_favourites, FavListView.class);
    }

    private static ListView list(FavListView screen) {
        return screen.findViewById(R.id.favListView);
    }

    /**
     * Scans only the rows the list has laid out as children, and returns -1 if none shows that
     * name.
     */
    private static int rowOf(FavListView screen, String name) {
        ListView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.titleText)).getText().toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsTheFavouritesAndATapRecordsHistoryAndPlays() {
        FavListView screen = open();
        // While favourites are stored, the empty-screen guide stays hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fav_guide).getVisibility());
        assertEquals(2, list(screen).getChildCount());
        View party = list(screen).getChildAt(rowOf(screen, "party.mp4"));
        assertEquals("02:10", ((TextView) party.findViewById(R.id.VideoDurationNew)).getText().toString());
        assertEquals("640x480", ((TextView) party.findViewById(R.id.VideoResolutionNew)).getText().toString());
        // The stored size string is shown with an " MB" suffix.
        assertEquals("0.5 MB", ((TextView) party.findViewById(R.id.VideoSizeNew)).getText().toString());
        // The first showing bounces the hearts and records it; later showings do not bounce.
        assertEquals(10, screen.getSharedPreferences("animate_heart", Context.MODE_PRIVATE).getInt("My_map", 0));
        assertNull(list(open()).getChildAt(0).findViewById(R.id.favButton1).getAnimation());

        int position = rowOf(screen, "party.mp4");
        // The same row is tapped twice, yet the history string holds SECOND only once, so a path
        // already in history is not added again; each entry ends with ".#,".
        shadowOf(list(screen)).performItemClick(position);
        shadowOf(list(screen)).performItemClick(position);
        assertEquals(SECOND + ".#,", RuntimeEnvironment.getApplication()
                .getSharedPreferences("shared_prefs5_new", Context.MODE_PRIVATE).getString("historyPaths", null));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        // Playback gets the whole favourites list plus the tapped row's index in it, so the path
        // at that index must be the tapped one.
        assertEquals(2, play.getStringArrayListExtra("videoPath").size());
        assertEquals(SECOND, play.getStringArrayListExtra("videoPath").get(play.getIntExtra("position", -1)));

        // After a tap on one already in history, a tap on another still adds it.
        shadowOf(list(screen)).performItemClick(rowOf(screen, "beach.mp4"));
        assertEquals(SECOND + ".#," + FIRST + ".#,", RuntimeEnvironment.getApplication()
                .getSharedPreferences("shared_prefs5_new", Context.MODE_PRIVATE).getString("historyPaths", null));
    }

    @Test
    public void aTapPlaysItsOwnRowWhenTwoNamesAreAlike() throws Exception {
        String other = "/storage/emulated/0/Download/party.mp4";
        // Both favourites share the file name party.mp4 but sit in different folders, so a tap
        // must be resolved by position and not by name.
        favourites.edit().putString("My_map", new JSONObject().put(SECOND, "1").put(other, "1").toString()).commit();
        FavListView screen = open();
        for (int position = 0; position < 2; position++) {
            shadowOf(list(screen)).performItemClick(position);
            // Each tap's started intent must carry its own row's position: 0, then 1.
            assertEquals(position, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("position", -1));
        }
    }

    @Test
    public void heartRemovesOnlyThatFavourite() {
        FavListView screen = open();
        list(screen).getChildAt(rowOf(screen, "beach.mp4")).findViewById(R.id.favButton1).performClick();
        // JSONObject.toString writes each slash as \/, so the expected text escapes them too; only
        // the beach entry is gone.
        assertEquals("{\"" + SECOND.replace("/", "\\/") + "\":\"1\"}", favourites.getString("My_map", null));
    }

    @Test
    public void menuClearsAllOnlyAfterConfirming() {
        FavListView screen = open();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's button handler and dismissal run before the preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling leaves the stored map in place.
        assertNotNull(favourites.getString("My_map", null));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removes the My_map key entirely instead of storing an empty object, and a
        // newly opened screen then shows the guide.
        assertNull(favourites.getString("My_map", null));
        assertEquals(View.VISIBLE, open().findViewById(R.id.fav_guide).getVisibility());
    }
}
