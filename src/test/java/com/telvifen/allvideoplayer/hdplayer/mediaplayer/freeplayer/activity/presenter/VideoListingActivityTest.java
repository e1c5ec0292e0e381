/*
 * Checks, against three fake videos, that LauncherActivity fills its static duration, resolution
 * and size maps only once the video read permission is granted. It also checks that the listing,
 * player and history screens use those maps. The maps are static, so values can carry over between
 * tests, which is why one test clears the duration map before relying on it being empty. The last
 * test follows the flow from the launcher to the list, a tap, the player intent and then the
 * history screen.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.activity.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.videocontrollerview.MainActivity;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.FakeMediaStore;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.HistoryLauncher;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.LauncherActivity;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoListingActivityTest {

    @Before
    public void threeVideos() {
        FakeMediaStore.install();
        // The arguments are path, duration in milliseconds, size in bytes, width and height, as
        // the assertions read them. For example, 65000 ms is 1 min 5 s, shown as 01:05, and 3 ×
        // 1048576 bytes is 3.0 MB.
        FakeMediaStore.video("/storage/emulated/0/Movies/one.mp4", 65000, 3 * 1048576L, 1280, 720);
        FakeMediaStore.video("/storage/emulated/0/Movies/two.mp4", 3725000, 1572864L, 1920, 1080);
        FakeMediaStore.video("/storage/emulated/0/Movies/three.mp4", 5000, 524288L, 640, 480);
    }

    private static LauncherActivity startWithReadPermission() {
        // The permission is granted before the activity is built, so its startup already sees it
        // and fills the maps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void detailsWaitForTheReadPermission() {
        LauncherActivity.UNIVERSAL_videoDuration.clear();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(LauncherActivity.UNIVERSAL_videoDuration.isEmpty());
        // Delivering the grant result later is enough to fill the maps, without restarting the
        // activity.
        launcher.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("01:05", LauncherActivity.UNIVERSAL_videoDuration.get("/storage/emulated/0/Movies/one.mp4"));
    }

    @Test
    public void launcherStartFillsTheDetailMaps() {
        startWithReadPermission();
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, so hours appear without a leading zero while
        // minutes and seconds keep two digits; 5000 ms gives 00:05.
        assertEquals("1:02:05", LauncherActivity.UNIVERSAL_videoDuration.get("/storage/emulated/0/Movies/two.mp4"));
        assertEquals("00:05", LauncherActivity.UNIVERSAL_videoDuration.get("/storage/emulated/0/Movies/three.mp4"));
        assertEquals("1920x1080", LauncherActivity.UNIVERSAL_resolution.get("/storage/emulated/0/Movies/two.mp4"));
        // 1572864 bytes divided by 1048576 is 1.5, stored without a unit; the list rows add the
        // MB.
        assertEquals("1.5", LauncherActivity.UNIVERSAL_fileSize.get("/storage/emulated/0/Movies/two.mp4"));
        assertEquals("3.0", LauncherActivity.UNIVERSAL_fileSize.get("/storage/emulated/0/Movies/one.mp4"));
    }

    @Test
    public void listsTheVideosAndATapRecordsHistoryAndPlays() {
        LauncherActivity launcher = startWithReadPermission();
        launcher.findViewById(R.id.launcher_videos).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        VideoListingActivity list = Robolectric.buildActivity(VideoListingActivity.class, open).setup().get();
        ListView listView = list.findViewById(R.id.videoListView);
        assertEquals(3, listView.getAdapter().getCount());
        TextView size = listView.getAdapter().getView(1, null, listView).findViewById(R.id.VideoSizeNew);
        assertEquals("1.5 MB", size.getText().toString());

        shadowOf(listView).performItemClick(1);
        // Tapping the same row twice still leaves one history entry: the path followed by the
        // ".#," separator.
        shadowOf(listView).performItemClick(1);
        assertEquals("/storage/emulated/0/Movies/two.mp4.#,", list.getSharedPreferences("shared_prefs5_new", Context.MODE_PRIVATE)
                .getString("historyPaths", null));
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the whole list in order plus the tapped index, not just the chosen path.
        assertEquals(Arrays.asList("/storage/emulated/0/Movies/one.mp4", "/storage/emulated/0/Movies/two.mp4",
                "/storage/emulated/0/Movies/three.mp4"), play.getStringArrayListExtra("videoPath"));
        assertEquals(1, play.getIntExtra("position", -1));

        // The history screen reads the same preferences and static maps, so its first row shows
        // two.mp4 with the details filled at launcher start.
        HistoryLauncher history = Robolectric.buildActivity(HistoryLauncher.class).setup().get();
        View row = ((ListView) history.findViewById(R.id.historyListView)).getAdapter().getView(0, null, null);
        assertEquals("two.mp4", ((TextView) row.findViewById(R.id.titleText)).getText().toString());
        assertEquals("1:02:05", ((TextView) row.findViewById(R.id.VideoDurationNew)).getText().toString());
        assertEquals("1920x1080", ((TextView) row.findViewById(R.id.VideoResolutionNew)).getText().toString());
        assertEquals("1.5 MB", ((TextView) row.findViewById(R.id.VideoSizeNew)).getText().toString());
    }
}
