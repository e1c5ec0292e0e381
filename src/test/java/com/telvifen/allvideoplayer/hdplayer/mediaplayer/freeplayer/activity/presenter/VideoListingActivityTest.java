package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.activity.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.videocontrollerview.MainActivity;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.FakeMediaStore;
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

    private LauncherActivity launcher;

    @Before
    public void startWithThreeVideos() {
        FakeMediaStore.install();
        FakeMediaStore.video("/storage/emulated/0/Movies/one.mp4", 65000, 3 * 1048576L, 1280, 720);
        FakeMediaStore.video("/storage/emulated/0/Movies/two.mp4", 3725000, 1572864L, 1920, 1080);
        FakeMediaStore.video("/storage/emulated/0/Movies/three.mp4", 5000, 524288L, 640, 480);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void launcherStartFillsTheDetailMaps() {
        assertEquals("1:02:05", LauncherActivity.UNIVERSAL_videoDuration.get("/storage/emulated/0/Movies/two.mp4"));
        assertEquals("00:05", LauncherActivity.UNIVERSAL_videoDuration.get("/storage/emulated/0/Movies/three.mp4"));
        assertEquals("1920x1080", LauncherActivity.UNIVERSAL_resolution.get("/storage/emulated/0/Movies/two.mp4"));
        assertEquals("1.5", LauncherActivity.UNIVERSAL_fileSize.get("/storage/emulated/0/Movies/two.mp4"));
        assertEquals("3.0", LauncherActivity.UNIVERSAL_fileSize.get("/storage/emulated/0/Movies/one.mp4"));
    }

    @Test
    public void listsTheVideosAndATapRecordsHistoryAndPlays() {
        launcher.findViewById(R.id.launcher_videos).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        VideoListingActivity list = Robolectric.buildActivity(VideoListingActivity.class, open).setup().get();
        ListView listView = list.findViewById(R.id.videoListView);
        assertEquals(3, listView.getAdapter().getCount());
        TextView size = listView.getAdapter().getView(1, null, listView).findViewById(R.id.VideoSizeNew);
        assertEquals("1.5 MB", size.getText().toString());

        shadowOf(listView).performItemClick(1);
        shadowOf(listView).performItemClick(1);
        assertEquals("/storage/emulated/0/Movies/two.mp4.#,", list.getSharedPreferences("shared_prefs5_new", 0)
                .getString("historyPaths", null));
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Arrays.asList("/storage/emulated/0/Movies/one.mp4", "/storage/emulated/0/Movies/two.mp4",
                "/storage/emulated/0/Movies/three.mp4"), play.getStringArrayListExtra("videoPath"));
        assertEquals(1, play.getIntExtra("position", -1));
        assertTrue(list.getSharedPreferences("shared_prefs5_new", 0).contains("historyPaths"));
    }
}
