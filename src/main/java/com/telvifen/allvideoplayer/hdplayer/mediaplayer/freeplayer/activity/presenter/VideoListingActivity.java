/*
 * Shows every video on the device in a ListView, with its name, duration, resolution, size and a
 * Glide thumbnail. paths holds the same files in the same order as the adapter's list, so a tapped
 * row index is also the index into paths. A tap records the path in the history preferences and
 * then starts MainActivity with the whole list and that index, so next and previous walk the same
 * order.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.activity.presenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.brinotia.videocontrollerview.MainActivity;
import com.bumptech.glide.Glide;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.LauncherActivity;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.R;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.activity.presenter.manager.pojo.VideoListInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the device's videos; a tap records the video in the history and plays the list from it.
 */
public class VideoListingActivity extends AppCompatActivity {

    /**
     * Parallel to the adapter's list: index i in both is the same video.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_listing);
        final ArrayList<VideoListInfo> videos = LauncherActivity.loadVideos(this);
        for (VideoListInfo video : videos) {
            paths.add(video.path);
        }
        ListView videoListView = findViewById(R.id.videoListView);
        videoListView.setAdapter(new ArrayAdapter<VideoListInfo>(this, R.layout.activity_fav_child_view, videos) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A new row is inflated on every call.
                View row = getLayoutInflater().inflate(R.layout.activity_fav_child_view, parent, false);
                VideoListInfo video = videos.get(position);
                ((TextView) row.findViewById(R.id.titleText)).setText(video.path.substring(video.path.lastIndexOf('/') + 1));
                ((TextView) row.findViewById(R.id.VideoDurationNew)).setText(video.duration);
                ((TextView) row.findViewById(R.id.VideoResolutionNew)).setText(video.resolution);
                ((TextView) row.findViewById(R.id.VideoSizeNew)).setText(video.size + " MB");
                // The favourites button of the shared row layout is hidden in this list.
                row.findViewById(R.id.favButton1).setVisibility(View.GONE);
                // Glide loads a frame of the video file as the thumbnail, showing the placeholder
                // until it is ready.
                Glide.with(VideoListingActivity.this).load(video.path).centerCrop()
                        .placeholder(R.drawable.favorites_1).into((ImageView) row.findViewById(R.id.bitmapView));
                return row;
            }
        });
        videoListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // History is written before the player starts, so a video that fails to play is still
            // recorded.
            addToHistory(paths.get(i));
            Intent intent = new Intent(this, MainActivity.class);
            intent.putStringArrayListExtra("videoPath", paths);
            intent.putExtra("position", i);
            startActivity(intent);
        });
    }

    /**
     * Appends the path to "historyPaths", each path followed by ".#,", unless it is there.
     */
    private void addToHistory(String path) {
        SharedPreferences prefs = getSharedPreferences("shared_prefs5_new", MODE_PRIVATE);
        String history = prefs.getString("historyPaths", "");
        // Example: with "a.mp4.#,b.mp4.#," stored, "a.mp4" is found and nothing changes, while
        // "c.mp4" is appended. An empty history splits to one empty entry, so the first path is
        // always appended.
        if (!Arrays.asList(history.split(".#,")).contains(path)) {
            prefs.edit().putString("historyPaths", history + path + ".#,").apply();
        }
    }
}
