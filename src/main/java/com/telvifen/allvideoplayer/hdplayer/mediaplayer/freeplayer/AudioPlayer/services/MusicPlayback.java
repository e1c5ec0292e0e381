/*
 * Wraps an audio MediaPlayer so other screens can pause it through the static instance.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.AudioPlayer.services;

import android.media.MediaPlayer;

/**
 * Audio playback; the video screens pause it before a video opens.
 */
public class MusicPlayback {
    /**
     * The running instance, or null when no audio plays.
     */
    public static MusicPlayback musicPlayback;

    private final MediaPlayer mediaPlayer;

    public MusicPlayback(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void processPauseRequest() {
        // Pauses only while playing, so a second request, or one made while paused, does nothing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
}
