/*
 * Holds one song's album id, set once in the constructor and read back through getAlbumID.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.AudioPlayer.models;

/**
 * A song as the album art helper reads it: its album id.
 */
public class SongModel {
    private final String albumID;

    public SongModel(String albumID) {
        this.albumID = albumID;
    }

    public String getAlbumID() {
        return albumID;
    }
}
