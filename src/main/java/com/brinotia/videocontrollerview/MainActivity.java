/*
 * Plays a list of local video files one at a time through a MediaPlayer drawn on a SurfaceView,
 * and answers the calls of the VideoControllerView laid over it. Every video change goes through
 * playVideo: it releases the old player, swaps in a fresh controller and prepares the new file
 * asynchronously. The surface callbacks attach whichever holder exists to whichever player is
 * current. The prepared flag gates every player query and command until onPrepared fires. The
 * locked flag keeps touches and the auto-shown controller away until the unlock button clears it.
 */
package com.brinotia.videocontrollerview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * The player: plays the "videoPath" list from "position" on a SurfaceView, with one
 * VideoControllerView for the video that plays.
 */
public class MainActivity extends AppCompatActivity implements VideoControllerView.MediaPlayerControlListener,
        SurfaceHolder.Callback {

    /**
     * 10 when the player was opened for a status video: the download and help tools show.
     */
    public static int fromStatus;
    /**
     * True while the last video of the list plays, so the next button is inert.
     */
    public static boolean lastVideo_special;
    /**
     * The seek-arrow overlay and its image.
     */
    public static RelativeLayout relativeLayoutGif;
    public static ImageView imageView;
    /**
     * Screen width in pixels, read once in onCreate before the first controller is built.
     */
    public static int widthPixels;

    /**
     * The playlist from the "videoPath" extra; position indexes into it and changes only in
     * playVideo.
     */
    private ArrayList<String> videoPaths;
    private int position;
    private MediaPlayer mediaPlayer;
    /**
     * False from the start of playVideo until onPrepared. While it is false the MediaPlayer
     * methods below are not called, since MediaPlayer allows them only after preparation.
     */
    private boolean prepared;
    /**
     * Last value the buffering listener reported, returned as is by getBufferPercentage.
     */
    private int bufferPercent;
    private SurfaceView surfaceView;
    /**
     * The live surface's holder, or null before surfaceCreated and after surfaceDestroyed;
     * playVideo attaches it only when it is non-null.
     */
    private SurfaceHolder surfaceHolder;
    private FrameLayout videoContainer;
    private VideoControllerView controller;
    /**
     * Set by lock and cleared by the unlock button. While it is true the container swallows
     * touches and onPrepared does not show the controller.
     */
    private boolean locked;
    private Button unlockButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        relativeLayoutGif = findViewById(R.id.layout_gif);
        imageView = findViewById(R.id.image_gif);
        surfaceView = findViewById(R.id.video_surface);
        surfaceView.getHolder().addCallback(this);
        videoContainer = findViewById(R.id.video_container);
        // While the controller is hidden the container gets the touches and hands them on.
        videoContainer.setOnTouchListener((v, event) -> locked || controller.onTouchEvent(event));
        unlockButton = findViewById(R.id.unlock);
        // Reverses lock: the flag is cleared so the touch listener forwards again, then the button
        // hides and the controller is toggled back into view.
        unlockButton.setOnClickListener(v -> {
            locked = false;
            unlockButton.setVisibility(View.GONE);
            controller.toggleControllerView();
        });

        // Extras as VideoListingActivity sends them; a missing "position" starts at the first
        // video.
        videoPaths = getIntent().getStringArrayListExtra("videoPath");
        playVideo(getIntent().getIntExtra("position", 0));
    }

    private void playVideo(int index) {
        position = index;
        // With two paths, index 1 sets the flag and index 0 clears it.
        lastVideo_special = index == videoPaths.size() - 1;
        // Cleared before the old player is released, so the getters return 0 instead of calling
        // into a released player.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // The old controller is detached from this listener and removed, so the container only
        // ever holds the controller of the current video.
        if (controller != null) {
            controller.setMediaPlayerControlListener(null);
            videoContainer.removeView(controller);
        }
        String path = videoPaths.get(index);
        // The title is the text after the last '/'; a path without one keeps its whole text,
        // because lastIndexOf returns -1 and substring starts at 0.
        controller = new VideoControllerView.Builder(this, this)
                .withVideoTitle(path.substring(path.lastIndexOf('/') + 1))
                .withVideoSurfaceView(surfaceView)
                .build(videoContainer);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        // Runs on the main thread once prepareAsync finishes: playback starts at once and the
        // controller is toggled into view unless the screen is locked.
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            if (!locked) {
                controller.toggleControllerView();
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // If the surface does not exist yet, surfaceCreated attaches it to this player later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(this, "Cannot play " + path, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that the next playVideo can attach the same surface to its new player.
        surfaceHolder = holder;
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detaching stops the player from drawing to a surface that no longer exists; playback
        // itself is not paused here.
        mediaPlayer.setDisplay(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }

    @Override
    public boolean isFullScreen() {
        // Judged by the requested orientation, not the current one, so an orientation the system
        // picks on its own reads as not full screen.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        setRequestedOrientation(isFullScreen()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean isComplete() {
        // Before onPrepared both position and duration are 0; the prepared check keeps that from
        // counting as complete.
        return prepared && getCurrentPosition() >= getDuration();
    }

    @Override
    public void share() {
        startShare(null);
    }

    @Override
    public void shareonwp() {
        startShare("com.whatsapp");
    }

    @Override
    public void share_facebook() {
        startShare("com.facebook.katana");
    }

    /**
     * Sends the playing video as a content:// Uri, to the share sheet or to one app.
     */
    private void startShare(String packageName) {
        // The authority is the app's package name plus ".fileprovider" and must match a declared
        // FileProvider. A file outside the paths it exposes makes getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                new File(videoPaths.get(position)));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("video/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content Uri without any storage
        // permission of its own.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // null opens the system chooser. A package name sends straight to that app, and the
            // ActivityNotFoundException raised when it is absent ends in the toast.
            if (packageName == null) {
                startActivity(Intent.createChooser(send, "Share video"));
            } else {
                send.setPackage(packageName);
                startActivity(send);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "The app is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves a copy of the playing video in the public Movies folder.
     */
    @Override
    public void download() {
        File source = new File(videoPaths.get(position));
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The copy keeps the source's file name; REPLACE_EXISTING overwrites an earlier copy of
        // the same name instead of failing.
        File copy = new File(folder, source.getName());
        try {
            // The result of mkdirs is not checked; a folder that still cannot be written makes
            // Files.copy throw, which ends in the failure toast.
            folder.mkdirs();
            Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Toast.makeText(this, "Saved to " + copy.getPath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "Could not save the video", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showHelp() {
        new AlertDialog.Builder(this)
                .setTitle("Help")
                .setMessage("Download saves this status video to your Movies folder. Share sends it to WhatsApp, Facebook or another app.")
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    public void previousVideo() {
        // At the first video previous does nothing.
        if (position > 0) {
            playVideo(position - 1);
        }
    }

    @Override
    public void nextVideo() {
        // At the last video next does nothing, which is the case lastVideo_special marks.
        if (position < videoPaths.size() - 1) {
            playVideo(position + 1);
        }
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void exit1() {
        finish();
    }

    /**
     * Hides the controller and ignores gestures until the unlock button is pressed.
     */
    @Override
    public void lock() {
        // The flag is set first so touches stop reaching the controller; only the unlock button
        // clears it again.
        locked = true;
        controller.toggleLock();
        unlockButton.setVisibility(View.VISIBLE);
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (prepared) {
            mediaPlayer.pause();
        }
    }
}
