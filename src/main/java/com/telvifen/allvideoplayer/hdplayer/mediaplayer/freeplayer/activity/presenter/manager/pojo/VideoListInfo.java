/*
 * Immutable details of one device video, built by LauncherActivity.loadVideos and read by the list
 * rows.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.activity.presenter.manager.pojo;

/**
 * One video of the device, with its details as the lists print them.
 */
public class VideoListInfo {
    /**
     * Absolute file path from the media store; also the key in LauncherActivity's detail maps.
     */
    public final String path;
    /**
     * "mm:ss", or "h:mm:ss" from an hour on.
     */
    public final String duration;
    /**
     * "WIDTHxHEIGHT".
     */
    public final String resolution;
    /**
     * Megabytes, printed with " MB" after it.
     */
    public final String size;

    public VideoListInfo(String path, String duration, String resolution, String size) {
        this.path = path;
        this.duration = duration;
        this.resolution = resolution;
        this.size = size;
    }
}
