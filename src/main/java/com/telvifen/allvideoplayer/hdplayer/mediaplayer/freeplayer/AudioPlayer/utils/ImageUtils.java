/*
 * Loads album artwork into ImageViews with Picasso, or decodes it into a Bitmap, from the media
 * store's album-art content URI plus an album id. The single-id methods make one request with a
 * music-note placeholder. The list-based methods try the ids in order and move to the next one
 * from Picasso's error callback; the last id is requested without a callback, so the chain stops
 * there. The setAlbumArt chain requests are cropped and scaled down to at most 400x400, while
 * getFullImageByPicasso keeps the image's own size.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.AudioPlayer.utils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.AudioPlayer.models.SongModel;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ImageUtils {
    /**
     * Used for placeholder drawables, the ContentResolver and resources, so it must outlive every
     * pending Picasso callback.
     */
    private Context mContext;

    public ImageUtils(Context context) {
        this.mContext = context;
    }

    /**
     * data must be a decimal album id; a non-numeric string throws NumberFormatException before
     * the request is made, which is caught, leaving the view untouched.
     */
    public void setAlbumArt(String data, ImageView iv) {
        try {
            Picasso.get()
                    .load(getSongUri(Long.parseLong(data)))
                    .placeholder(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.drawable.ic_music_note_black_24dp)))
                    .centerCrop()
                    .resize(400, 400)
                    .onlyScaleDown()
                    .into(iv);
        } catch (Exception e) {
        }
    }

    /**
     * Collects album ids from at most the first 21 songs and starts the fallback chain at index 0
     * with the last index as its bound. For example, 5 songs give ids 0 to 4 and a bound of 4. An
     * empty list gives a bound of -1, so the chain loads nothing.
     */
    public void setAlbumArt(ArrayList<SongModel> mArrayListSongs, final ImageView iv) {
        final List<String> mAlbumSongs = new ArrayList<>();
        for (int i = 0; i < mArrayListSongs.size(); i++) {
            mAlbumSongs.add(mArrayListSongs.get(i).getAlbumID());
            // The break comes after index 20 has been added, so up to 21 ids are kept.
            if (i == 20) {
                break;
            }

        }
        setAlbumArt(mAlbumSongs, iv, 0, mAlbumSongs.size() - 1);

    }

    /**
     * Elements may be any objects whose toString() is a numeric album id. With two or more ids,
     * the first is loaded and a failure continues the chain from index 1. With exactly one id,
     * size is 0 and a single request is made without a callback. An empty list throws
     * IndexOutOfBoundsException at get(0), which is swallowed.
     */
    void setAlbumArt(final List mAlbumSongs, final ImageView iv) {
        try {
            final int size = mAlbumSongs.size() - 1;
            if (size > 0) {
                Picasso.get()
                        .load(getSongUri(Long.parseLong(mAlbumSongs.get(0).toString())))
                        .placeholder(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.drawable.ic_music_note_black_24dp)))
                        .centerCrop()
                        .resize(400, 400)
                        .onlyScaleDown()
                        .into(iv, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception ex) {
                                // Index 0 has already failed, so the chain resumes at 1 with the
                                // same last index.
                                setAlbumArt(mAlbumSongs, iv, 1, size);
                            }


                        });
            } else {
                Picasso.get()
                        .load(getSongUri(Long.parseLong(mAlbumSongs.get(0).toString())))
                        .placeholder(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.drawable.ic_music_note_black_24dp)))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }


    public void getFullImageByPicasso(String data, ImageView iv) {
        try {
            Picasso.get()
                    .load(getSongUri(Long.parseLong(data)))
                    .placeholder(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.drawable.ic_music_note_black_24dp)))
                    .into(iv);
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same branching as the cropped list variant but loads images at full size,
     * falling back through the private overload below.
     */
    void getFullImageByPicasso(final List mAlbumSongs, final ImageView iv) {


        try {
            final int size = mAlbumSongs.size() - 1;
            if (size > 0) {
                Picasso.get()
                        .load(getSongUri(Long.parseLong(mAlbumSongs.get(0).toString())))
                        .placeholder(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.drawable.ic_music_note_black_24dp)))
                        .into(iv, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception ex) {
                                getFullImageByPicasso(mAlbumSongs, iv, 1, size);
                            }


                        });
            } else {
                Picasso.get()
                        .load(getSongUri(Long.parseLong(mAlbumSongs.get(0).toString())))
                        .placeholder(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.drawable.ic_music_note_black_24dp)))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Synchronous, so it should not run on the main thread. It opens the artwork read-only through
     * the ContentResolver and decodes it with default options. Any failure to open or decode,
     * including a null album_id failing to unbox, leaves bm null and returns the bundled default.
     */
    public Bitmap getAlbumArt(Long album_id) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

            ParcelFileDescriptor pfd = mContext.getContentResolver().openFileDescriptor(uri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
                pfd.close();
            }
        } catch (Error ee) {
            ee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If bitmap cannot be decoded, return the efficient one
        // which is just default icon.
        if (bm != null) {
            return bm;
        } else {
            return getDefaultAlbumArtEfficiently();
        }

    }

    // Tries each album id in turn until one loads, stopping after the last one.
    private void getFullImageByPicasso(final List mAlbumSongs, final ImageView iv, final int pos, final int counts) {


        try {
            // While more ids remain (pos < counts), a failed load advances by one. At pos ==
            // counts the final id is loaded with no callback, and any pos beyond counts does
            // nothing. For example, with counts 2 the chain tries 0, then 1 on error, then 2 as
            // the last attempt.
            if (pos < counts) {
                Picasso.get()
                        .load(getSongUri(Long.parseLong(mAlbumSongs.get(pos).toString())))
                        .placeholder(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.drawable.ic_music_note_black_24dp)))
                        .into(iv, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception ex) {


                                // The next attempt starts from Picasso's error callback rather
                                // than directly, so each step waits for the previous request to
                                // fail.
                                getFullImageByPicasso(mAlbumSongs, iv, pos + 1, counts);

                            }


                        });
            } else if (pos == counts) {
                Picasso.get()
                        .load(getSongUri(Long.parseLong(mAlbumSongs.get(pos).toString())))
                        .placeholder(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.drawable.ic_music_note_black_24dp)))
                        .into(iv);

            }
        } catch (Exception e) {
        }
    }


    /**
     * Same stepping rules as the full-size chain, but every request except the last one is cropped
     * and scaled down to 400x400.
     */
    private void setAlbumArt(final List mAlbumSongs, final ImageView iv, final int pos, final int counts) {


        try {
            if (pos < counts) {
                Picasso.get()
                        .load(getSongUri(Long.parseLong(mAlbumSongs.get(pos).toString())))
                        .placeholder(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.drawable.ic_music_note_black_24dp)))
                        .centerCrop()
                        .resize(400, 400)
                        .onlyScaleDown()
                        .into(iv, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception ex) {
                                // Moves on to the next album id only after the current one has
                                // failed.
                                setAlbumArt(mAlbumSongs, iv, pos + 1, counts);

                            }


                        });
            } else if (pos == counts) {
                Picasso.get()
                        .load(getSongUri(Long.parseLong(mAlbumSongs.get(pos).toString())))
                        .placeholder(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.drawable.ic_music_note_black_24dp)))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }

    // Decodes the bundled default album art.
    private Bitmap getDefaultAlbumArtEfficiently() {
        return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_music_notes_padded);
    }

    private Uri getSongUri(Long album_id) {
        final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(sArtworkUri, album_id);
    }
}
