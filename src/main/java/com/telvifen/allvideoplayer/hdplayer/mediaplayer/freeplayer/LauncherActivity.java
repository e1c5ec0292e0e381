/*
 * Start screen that opens the video list, History and Favourites, stores the theme switch, and
 * fills the shared video-detail maps. Reading the media store needs the video permission. It runs
 * at once when the permission is already granted, and otherwise after the request comes back
 * granted. loadVideos is static and also builds VideoListingActivity's list, refreshing the maps
 * each time. Back starts the exit screen and closes this one, so the launcher is not left under
 * it.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.activity.presenter.VideoListingActivity;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.activity.presenter.manager.pojo.VideoListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's start: opens the video list, History and Favourites, and reads the device's videos
 * so that the lists can show their details. Back opens the exit screen.
 */
public class LauncherActivity extends AppCompatActivity {

    /**
     * "second" selects Dark_Theme on the screens that follow it. The launcher's switch sets it and
     * keeps it in "settings".
     */
    public static String check_theme;
    /**
     * True once the in-app purchase is made; it hides the banners.
     */
    public static boolean checkedIAP = false;
    /**
     * Details of the device's videos, keyed by file path, as the lists print them.
     */
    public static Map<String, String> UNIVERSAL_videoDuration = new HashMap<>();
    public static Map<String, String> UNIVERSAL_resolution = new HashMap<>();
    public static Map<String, String> UNIVERSAL_fileSize = new HashMap<>();

    /**
     * From API 33 video files need READ_MEDIA_VIDEO; older versions use READ_EXTERNAL_STORAGE.
     */
    private static final String READ_VIDEOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.launcher_videos).setOnClickListener(
                v -> startActivity(new Intent(this, VideoListingActivity.class)));
        findViewById(R.id.launcher_history).setOnClickListener(
                v -> startActivity(new Intent(this, HistoryLauncher.class)));
        findViewById(R.id.launcher_favourites).setOnClickListener(
                v -> startActivity(new Intent(this, FavListView.class)));

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        // With no stored value the current static value stays, so a theme set earlier in the
        // process is kept.
        check_theme = settings.getString("check_theme", check_theme);
        CompoundButton darkTheme = findViewById(R.id.launcher_dark_theme);
        darkTheme.setChecked("second".equals(check_theme));
        darkTheme.setOnCheckedChangeListener((button, checked) -> {
            check_theme = checked ? "second" : "first";
            settings.edit().putString("check_theme", check_theme).apply();
        });

        if (ContextCompat.checkSelfPermission(this, READ_VIDEOS) == PackageManager.PERMISSION_GRANTED) {
            loadVideos(this);
        } else {
            // The result arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{READ_VIDEOS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is the one permission requested; a denial leaves
        // the maps empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos(this);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
        // finish removes the launcher, so back from the exit screen does not return here.
        finish();
    }

    /**
     * Reads the device's videos from the media store and records their details in the UNIVERSAL
     * maps.
     */
    public static ArrayList<VideoListInfo> loadVideos(Context context) {
        ArrayList<VideoListInfo> videos = new ArrayList<>();
        // The cursor indexes below follow this order: 0 path, 1 duration, 2 size, 3 width, 4
        // height.
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        // try-with-resources closes the cursor and accepts a null one, which ends the loop at once
        // and returns an empty list.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Example: 5242880 bytes become "5.0", and a 1920 by 1080 video becomes
                // "1920x1080". Locale.US keeps the dot as the decimal separator whatever the
                // device locale.
                VideoListInfo video = new VideoListInfo(cursor.getString(0), formatDuration(cursor.getLong(1)),
                        cursor.getInt(3) + "x" + cursor.getInt(4),
                        String.format(Locale.US, "%.1f", cursor.getLong(2) / (1024.0 * 1024.0)));
                // The maps are keyed by path, so a later load overwrites the entry of the same
                // file instead of adding a second one.
                UNIVERSAL_videoDuration.put(video.path, video.duration);
                UNIVERSAL_resolution.put(video.path, video.resolution);
                UNIVERSAL_fileSize.put(video.path, video.size);
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * Fractions of a second are dropped. 65000 ms gives 65 s and "01:05"; 3725000 ms gives 3725 s
     * and "1:02:05", with the hour part unpadded.
     */
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
