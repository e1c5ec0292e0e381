/*
 * Checks how ImageUtils puts album art into views and loads it as bitmaps, using a media store
 * faked by FakeMediaStore in which only album 7 has art, a 30 by 20 PNG. The setup writes that
 * file and registers both providers before each test. The view tests then poll through shown until
 * the background load arrives, while getAlbumArt is checked directly.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.AudioPlayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.AudioPlayer.models.SongModel;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.FakeMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ImageUtils images;

    @Before
    public void artOfAlbumSeven() throws Exception {
        // Picasso takes its context from this provider, so it is registered by hand before any
        // image is loaded.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        FakeMediaStore.install();
        File art = new File(app.getCacheDir(), "album7.png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            // The 30 by 20 size lets a test tell a square crop (20 wide) from the uncropped art
            // (30 wide) by width alone.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FakeMediaStore.albumArt.put(7L, art);
        images = new ImageUtils(app);
    }

    /**
     * Waits for Picasso's background work and its delivery on the main looper.
     */
    private static Bitmap shown(ImageView view) throws InterruptedException {
        // Polls at most 100 times, each time a 50 ms sleep for Picasso's worker thread plus 100 ms
        // of main-looper time for delivery, and stops once the view shows a bitmap 20 high, the
        // height of album 7's art.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == 20); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // When the loop runs out, this returns whatever is shown, or null if the view still has no
        // drawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void setsTheArtOfAnAlbumId() throws Exception {
        ImageView view = new ImageView(app);
        images.setAlbumArt("7", view);
        // Cropped to a square, and not scaled up.
        assertEquals(20, shown(view).getWidth());

        ImageView untouched = new ImageView(app);
        // An id that does not parse as a number leaves the view with no drawable, and the check
        // runs straight away without waiting.
        images.setAlbumArt("not a number", untouched);
        assertNull(untouched.getDrawable());
    }

    @Test
    public void triesTheSongsAlbumsInTurn() throws Exception {
        ImageView view = new ImageView(app);
        // Album 99 has no file in the fake store, so its lookup fails with FileNotFoundException
        // and album 7 is tried next.
        images.setAlbumArt(new ArrayList<>(Arrays.asList(new SongModel("99"), new SongModel("7"))), view);
        // The last album is loaded uncropped.
        assertEquals(30, shown(view).getWidth());
    }

    @Test
    public void getAlbumArtFallsBackToTheDefault() {
        // Album 7 decodes at its full 30-pixel width, and by then the descriptor the store handed
        // out for it must be closed.
        assertEquals(30, images.getAlbumArt(7L).getWidth());
        // getFd throws only once the descriptor has been closed.
        assertThrows(IllegalStateException.class, FakeMediaStore.opened.get(0)::getFd);
        // Album 99 has no art, so the 64-wide default bitmap comes back instead of null.
        assertEquals(64, images.getAlbumArt(99L).getWidth());
    }
}
