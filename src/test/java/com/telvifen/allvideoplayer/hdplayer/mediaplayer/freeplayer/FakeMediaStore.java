/*
 * Stands in for the device media store. Tests add video rows and album art files to static
 * collections, install registers one provider under the media authority, and every query or file
 * open on that authority is answered from those collections. Because the state is static, install
 * must run before each test so that rows and descriptors from earlier tests are dropped. Tests
 * read back opened to check that callers closed what they opened.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store for tests: the video rows and album art files that a test makes.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Each row maps a MediaStore video column name to its value, and rows come back in the order
     * they were added.
     */
    private static final List<Map<String, Object>> videos = new ArrayList<>();
    public static final Map<Long, File> albumArt = new HashMap<>();
    /** Every album art descriptor handed out, so a test can see that its reader closed it. */
    public static final List<ParcelFileDescriptor> opened = new ArrayList<>();

    /**
     * Registers an empty store for the media authority.
     */
    public static void install() {
        videos.clear();
        albumArt.clear();
        opened.clear();
        // From here on, content queries and file opens on the media authority reach this class.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Nothing is deduplicated, so adding the same path twice lists that video twice.
     */
    public static void video(String path, long duration, long size, int width, int height) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Video.Media.DATA, path);
        row.put(MediaStore.Video.Media.DURATION, duration);
        row.put(MediaStore.Video.Media.SIZE, size);
        row.put(MediaStore.Video.Media.WIDTH, width);
        row.put(MediaStore.Video.Media.HEIGHT, height);
        videos.add(row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri, selection, arguments and sort order are all ignored, so every stored video
        // comes back. The projection must be non-null because its length sizes each row, and a
        // projected column that a row lacks comes out null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> video : videos) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = video.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The album id is the number at the end of the URI. An album with no registered file
        // throws FileNotFoundException, which is how the caller sees missing art.
        File art = albumArt.get(ContentUris.parseId(uri));
        if (art == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The requested mode is not consulted, and the file is always opened read-only.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
        opened.add(descriptor);
        return descriptor;
    }

    @Override
    public String getType(Uri uri) {
        // Type lookups and writes do nothing, so the store only changes through the static
        // helpers.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
