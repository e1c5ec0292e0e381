/*
 * Robolectric tests that drive MainActivity through its VideoControllerView the way a user would.
 * The setup writes two small files and registers them with ShadowMediaPlayer as 65 s media. open
 * builds the activity at a chosen position and idles the main looper so preparation completes. The
 * helpers find the one controller in the video container and read its views and button icons.
 * Touches are sent straight to the controller's onTouchEvent, so only the lock test, which
 * dispatches to the container, passes through the lock check.
 */
package com.brinotia.videocontrollerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ArrayList<String> paths = new ArrayList<>();
    private MainActivity player;

    @Before
    public void videos() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : new String[]{"first_clip.mp4", "second_clip.mp4"}) {
            File file = new File(folder, name);
            // Each file holds its own name as bytes, which lets the download test recognise its
            // copy.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
            paths.add(file.getPath());
            // The host's part: the device's media for the path, 65 s long.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
    }

    @After
    public void reset() {
        // fromStatus is static and outlives an activity, so a value of 10 would leak into later
        // tests.
        MainActivity.fromStatus = 0;
    }

    private void open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putStringArrayListExtra("videoPath", paths);
        intent.putExtra("position", position);
        // setup drives create, start and resume; the idle then lets onPrepared start playback and
        // show the controller.
        player = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(500);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private VideoControllerView controller() {
        ViewGroup container = player.findViewById(R.id.video_container);
        // playVideo removes the old controller, so the first match is the current one; null means
        // none was built.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof VideoControllerView) {
                return (VideoControllerView) container.getChildAt(i);
            }
        }
        return null;
    }

    private View view(int id) {
        return controller().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static int iconOf(View button) {
        // The drawable resource the button's image was created from, which shows the play or pause
        // state.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    private void touch(int action, float x, float y, long downTime, long time) {
        // obtain takes down time, event time, action, x, y and meta state; a gesture's events
        // share one down time.
        controller().onTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    @Test
    public void playsFromThePositionAndPauses() {
        open(1);
        assertTrue(controller().isShowing());
        assertEquals("second_clip.mp4", text(R.id.top_title));
        // 65000 ms prints as "01:05".
        assertEquals("01:05", text(R.id.bottom_time));
        assertTrue(player.isPlaying());

        view(R.id.bottom_pause).performClick();
        // Gives a hidden-controller timeout room to pass; the icon check also shows the button
        // updates after pause.
        idle(2000);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_media_play, iconOf(view(R.id.bottom_pause)));
        view(R.id.bottom_pause).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_media_pause, iconOf(view(R.id.bottom_pause)));
    }

    @Test
    public void seeksByButtonDoubleTapSwipeAndSeekBar() {
        open(0);
        // Paused so the position stays fixed between the seeks and the asserts.
        player.pause();
        player.seekTo(20000);
        idle(10);
        // Each ten-second button moves by 10000 ms: 20000 to 30000 and back.
        view(R.id.next_ten).performClick();
        idle(10);
        assertEquals(30000, player.getCurrentPosition());
        view(R.id.previous_ten).performClick();
        idle(10);
        assertEquals(20000, player.getCurrentPosition());

        long t = SystemClock.uptimeMillis();
        float right = MainActivity.widthPixels * 0.75f;
        // Two taps 100 ms apart on the right half count as a double tap and skip forward 10 s,
        // from 20000 to 30000.
        touch(MotionEvent.ACTION_DOWN, right, 100, t, t);
        touch(MotionEvent.ACTION_UP, right, 100, t, t + 50);
        touch(MotionEvent.ACTION_DOWN, right, 100, t + 100, t + 100);
        touch(MotionEvent.ACTION_UP, right, 100, t + 100, t + 150);
        idle(10);
        assertEquals(30000, player.getCurrentPosition());
        // The seek-arrow overlay shows at once and is gone within 1.5 s.
        assertEquals(View.VISIBLE, MainActivity.relativeLayoutGif.getVisibility());
        idle(1500);
        assertEquals(View.GONE, MainActivity.relativeLayoutGif.getVisibility());

        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 50, 200, t, t);
        // Five moves of 40 px to the right; each step has distanceX -40, so the gesture is
        // horizontal and forward. Five steps add 2500 ms, from 30000 to 32500.
        for (int step = 1; step <= 5; step++) {
            touch(MotionEvent.ACTION_MOVE, 50 + 40 * step, 200, t, t + 20 * step);
            idle(10);
        }
        assertEquals(32500, player.getCurrentPosition());
        // 2500 ms shows as "+00:02" because whole seconds are printed; the target 32500 ms prints
        // as "00:32".
        assertEquals("[+00:02]", text(R.id.timeTextBoxplus));
        assertEquals("00:32", text(R.id.timeTextBox));

        SeekBar seekBar = (SeekBar) view(R.id.bottom_seekbar);
        // 32500 ms is half of the 65000 ms clip, so progress 500 leaves the position where it was.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        idle(10);
        assertEquals(32500, player.getCurrentPosition());
    }

    @Test
    public void verticalSwipesSetVolumeOnTheRightAndBrightnessOnTheLeft() {
        open(0);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The listener divides by this same height, so the swipe shares below are exact.
        int height = player.getResources().getDisplayMetrics().heightPixels;
        float right = MainActivity.widthPixels * 0.75f;
        long t = SystemClock.uptimeMillis();
        // A move from 0.8 to 0.5 of the height on the right half reports 0.3 upward, and volume 5
        // rises by (int) (0.3 * max).
        touch(MotionEvent.ACTION_DOWN, right, height * 0.8f, t, t);
        touch(MotionEvent.ACTION_MOVE, right, height * 0.5f, t, t + 20);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(5 + (int) (0.3f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, view(R.id.layout_center).getVisibility());
        touch(MotionEvent.ACTION_UP, right, height * 0.5f, t, t + 40);

        t = SystemClock.uptimeMillis();
        // A move from 0.8 to 0.4 of the height at x 20, on the left half, reports 0.4 upward and
        // sets the window brightness to about 0.41.
        touch(MotionEvent.ACTION_DOWN, 20, height * 0.8f, t, t);
        touch(MotionEvent.ACTION_MOVE, 20, height * 0.4f, t, t + 20);
        assertEquals(0.41f, player.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void nextAndPreviousPlayTheNeighbourAndNextIsInertOnTheLast() {
        open(0);
        // With two videos position 0 is not the last; after next, position 1 is.
        assertFalse(MainActivity.lastVideo_special);
        view(R.id.next_video).performClick();
        idle(500);
        assertEquals("second_clip.mp4", text(R.id.top_title));
        assertTrue(MainActivity.lastVideo_special);
        assertTrue(player.isPlaying());

        // On the last video next does nothing, so the title stays.
        view(R.id.next_video).performClick();
        idle(500);
        assertEquals("second_clip.mp4", text(R.id.top_title));

        view(R.id.previous_video).performClick();
        idle(500);
        assertEquals("first_clip.mp4", text(R.id.top_title));
    }

    @Test
    public void lockHidesTheControllerAndIgnoresTapsUntilUnlocked() {
        open(0);
        VideoControllerView controller = controller();
        view(R.id.lock).performClick();
        idle(1000);
        assertFalse(controller.isShowing());
        View unlock = player.findViewById(R.id.unlock);
        assertEquals(View.VISIBLE, unlock.getVisibility());

        View container = player.findViewById(R.id.video_container);
        long t = SystemClock.uptimeMillis();
        // Dispatched to the container, so its touch listener sees locked and the tap never reaches
        // the controller.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        idle(1000);
        assertFalse(controller.isShowing());

        // After unlock the controller shows again; the direct tap that follows hides it.
        unlock.performClick();
        idle(1000);
        assertTrue(controller.isShowing());
        assertEquals(View.GONE, unlock.getVisibility());
        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 100, 100, t, t);
        touch(MotionEvent.ACTION_UP, 100, 100, t, t + 50);
        idle(1000);
        assertFalse(controller.isShowing());
    }

    @Test
    public void fullScreenTogglesTheOrientationAndTheIcon() {
        open(0);
        // The orientation flips between landscape and portrait on each click, and the icon
        // switches between shrink and stretch to match.
        view(R.id.bottom_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(R.drawable.ic_media_fullscreen_shrink, iconOf(view(R.id.bottom_fullscreen)));
        view(R.id.bottom_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertEquals(R.drawable.ic_media_fullscreen_stretch, iconOf(view(R.id.bottom_fullscreen)));
    }

    @Test
    public void shareSendsThePlayingVideoAsAContentUri() {
        open(1);
        // The plain share button goes through the chooser, whose EXTRA_INTENT holds the
        // ACTION_SEND with the content Uri of the playing file.
        view(R.id.fabMic).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", video.getScheme());
        assertTrue(video.getPath().endsWith("second_clip.mp4"));

        // The two app buttons send directly, each with its target package set on the intent.
        view(R.id.fabCall).performClick();
        assertEquals("com.whatsapp", shadowOf(player).getNextStartedActivity().getPackage());
        view(R.id.fabMic1).performClick();
        assertEquals("com.facebook.katana", shadowOf(player).getNextStartedActivity().getPackage());
    }

    @Test
    public void statusToolsDownloadACopyAndExplain() throws Exception {
        // 10 marks a status video, which shows the download and help tools.
        MainActivity.fromStatus = 10;
        open(0);
        assertEquals(View.VISIBLE, view(R.id.top_download).getVisibility());
        view(R.id.top_download).performClick();
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "first_clip.mp4");
        // The copy in the public Movies folder holds the bytes @Before wrote, the file's own name.
        assertEquals("first_clip.mp4", new String(Files.readAllBytes(copy.toPath())));

        view(R.id.top_help).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With the status flag cleared, a new player leaves the download button invisible.
        MainActivity.fromStatus = 0;
        open(0);
        assertEquals(View.INVISIBLE, view(R.id.top_download).getVisibility());
    }
}
