/*
 * Robolectric tests of the gallery and preview screens, run against a LocalMediaServer that
 * answers with the fixed MEDIA bytes. GalleryActivity lists a category and opens
 * DisplayScreenPagerActivity for the tapped item. The preview screens play a video, and their
 * apply button downloads it and stores it as the call background. setUp points the static
 * ImageUrls.host at the local server and tearDown restores it; the server's recorded paths show
 * which files were fetched. Every media player created is collected in order, so tests can inspect
 * each player's source and state.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvovo.photocolorcallerscreen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdsHelper;
import app.ads.CallHolder;
import app.ads.ImageUrls;
import media.VideoPlayer;
import task.LocalMediaServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryPreviewTest {
    /**
     * Served for every request; each apply path must leave exactly these bytes in the stored
     * background.
     */
    static final byte[] MEDIA = "a video".getBytes();
    /**
     * Read when the test instance is built, before setUp replaces the host, so tearDown can put it
     * back.
     */
    final String defaultHost = ImageUrls.host;
    /**
     * Filled by the create listener in creation order, so index 0 is the first player, and the
     * last entry is the most recent.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    LocalMediaServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalMediaServer(MEDIA);
        ImageUrls.host = server.host();
        // Every media source reports a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // Stops any playback left by a preview; the static host and ad id are then restored, and
        // the server is closed last.
        VideoPlayer.stop();
        ImageUrls.host = defaultHost;
        AdsHelper.adId = "";
        server.close();
    }

    byte[] storedBackground() throws Exception {
        // Reads the whole cached background file; this throws if no apply ever wrote it.
        return Files.readAllBytes(CallHolder.getCachedFile(app, null, "image").toPath());
    }

    @Test
    public void galleryListsTheCategoryThumbnailsAndOpensThePreviewOfTheTappedItem() throws Exception {
        Intent intent = new Intent(app, GalleryActivity.class).putExtra("CATEGORY_ID", 3)
                .putExtra("CATEGORY_NAME", "Love Color Screen");
        // Category 3 is opened by its id, with a name that the title must show unchanged.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        assertEquals("Love Color Screen", ((TextView) gallery.findViewById(R.id.txtTitle)).getText().toString());
        // Category 3 shows three thumbnails.
        assertEquals(3, grid.getChildCount());
        // Thumbnails are fetched over the network, so the test waits until the server has been
        // asked for /love_3l.jpg.
        LocalMediaServer.idleUntil(() -> server.paths.contains("/love_3l.jpg"));

        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DisplayScreenPagerActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the category as extra_section and the tapped index as
        // extra_position.
        assertEquals(3, preview.getIntExtra("extra_section", 0));
        assertEquals(1, preview.getIntExtra("extra_position", 0));

        // The taps repeat under ad ids "1" and "2.5", and the preview still opens at the tapped
        // position each time.
        AdsHelper.adId = "1";
        grid.getChildAt(2).performClick();
        assertEquals(2, shadowOf(gallery).getNextStartedActivity().getIntExtra("extra_position", 0));

        AdsHelper.adId = "2.5";
        grid.getChildAt(0).performClick();
        // A default of -1 here makes a real position 0 distinguishable from a missing extra.
        assertEquals(0, shadowOf(gallery).getNextStartedActivity().getIntExtra("extra_position", -1));
    }

    @Test
    public void imageAndVideoCategoriesListTheirAssetFilesOnTheMediaHostAndApplyTheTappedOne() throws Exception {
        // Image category 11 lists files from the media host; the wait passes once /wallpaper_4.png
        // has been requested.
        Robolectric.buildActivity(GalleryActivity.class, new Intent(app, GalleryActivity.class).putExtra("CATEGORY_ID", 11)).setup();
        LocalMediaServer.idleUntil(() -> server.paths.contains("/wallpaper_4.png"));

        Intent intent = new Intent(app, GalleryActivity.class).putExtra("CATEGORY_ID", 12);
        // Built with create() only, so the grid is never laid out; the test creates and binds a
        // holder by hand instead of reading child views.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).create().get();
        RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Video category 12 lists three entries.
        assertEquals(3, adapter.getItemCount());

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        // Binding position 2 and clicking its view selects the third video.
        adapter.onBindViewHolder(holder, 2);
        holder.itemView.performClick();
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        // Asset-file items send -1 for both section and position, and pass the full file URL
        // instead.
        assertEquals(-1, preview.getIntExtra("extra_section", 0));
        assertEquals(-1, preview.getIntExtra("extra_position", 0));
        assertEquals(server.host() + "video_3.mp4", preview.getStringExtra("extra_url"));

        DisplayScreenPagerActivity screen = Robolectric.buildActivity(DisplayScreenPagerActivity.class, preview).setup().get();
        screen.findViewById(R.id.btnDownload).performClick();
        // Applying finishes the screen once the download is stored. By then the server must have
        // served /video_3.mp4 and the background must equal MEDIA.
        LocalMediaServer.idleUntil(screen::isFinishing);
        assertTrue(server.paths.contains("/video_3.mp4"));
        assertArrayEquals(MEDIA, storedBackground());
    }

    @Test
    public void previewOfOneUrlPlaysItAndItsButtonStoresItAsTheCallBackground() throws Exception {
        String url = server.host() + "clip.mp4";
        Intent intent = new Intent(app, DisplayScreenPagerActivity.class).putExtra("extra_section", -1)
                .putExtra("extra_position", -1).putExtra("extra_url", url);
        DisplayScreenPagerActivity preview = Robolectric.buildActivity(DisplayScreenPagerActivity.class, intent).setup().get();
        SurfaceView surface = preview.findViewById(R.id.surface_view_image);
        assertEquals(View.VISIBLE, surface.getVisibility());
        // A single URL uses the surface view, and the pager is hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.viewPagerScreen).getVisibility());
        // The fake surface holder never reports a surface by itself, so the test calls
        // surfaceCreated on every registered callback to start playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The first player created plays the extra URL and is already started.
        assertEquals(Uri.parse(url), players.get(0).getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        preview.findViewById(R.id.btnDownload).performClick();
        // The loading layout appears as soon as the button is clicked.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.loadingLayout).getVisibility());
        LocalMediaServer.idleUntil(preview::isFinishing);
        assertArrayEquals(MEDIA, storedBackground());
        // After the download finishes, the progress bar reads 100 and the loading layout is hidden
        // again.
        assertEquals(100, ((ProgressBar) preview.findViewById(R.id.progressBar)).getProgress());
        assertEquals(View.GONE, preview.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void previewOfOneUrlStopsItsVideoWhenItsSurfaceGoesAndPlaysItAgainWhenItReturns() {
        Intent intent = new Intent(app, DisplayScreenPagerActivity.class).putExtra("extra_section", -1)
                .putExtra("extra_position", -1).putExtra("extra_url", server.host() + "clip.mp4");
        DisplayScreenPagerActivity preview = Robolectric.buildActivity(DisplayScreenPagerActivity.class, intent).setup().get();
        SurfaceView surface = preview.findViewById(R.id.surface_view_image);
        Iterable<SurfaceHolder.Callback> callbacks = shadowOf(surface).getFakeSurfaceHolder().getCallbacks();
        callbacks.forEach(callback -> callback.surfaceCreated(surface.getHolder()));
        shadowOf(Looper.getMainLooper()).idle();
        callbacks.forEach(callback -> callback.surfaceDestroyed(surface.getHolder()));
        // Destroying the surface releases the first player, which reaches END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        callbacks.forEach(callback -> callback.surfaceCreated(surface.getHolder()));
        shadowOf(Looper.getMainLooper()).idle();
        // A new surface creates a second player rather than reusing the released one, and that
        // player starts.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void pagerPlaysTheCurrentItemsVideoAndItsButtonAppliesThatItem() throws Exception {
        Intent intent = new Intent(app, DisplayScreenPagerActivity.class).putExtra("extra_section", 0)
                .putExtra("extra_position", 1);
        DisplayScreenPagerActivity preview = Robolectric.buildActivity(DisplayScreenPagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = preview.findViewById(R.id.viewPagerScreen);
        // Section 0 at position 1 opens the pager at item 1, whose video is premium_2.mp4.
        assertEquals(1, pager.getCurrentItem());
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(Uri.parse(server.host() + "premium_2.mp4"), playing.getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse(server.host() + "premium_3.mp4"), players.get(players.size() - 1).getSourceUri());
        // Moving to item 2 starts premium_3.mp4 in a new player and releases the previous one.
        assertEquals(ShadowMediaPlayer.State.END, playing.getState());

        preview.findViewById(R.id.btnDownload).performClick();
        LocalMediaServer.idleUntil(preview::isFinishing);
        // The apply button downloads the current page's file, premium_3.mp4, not the item the
        // preview was opened with.
        assertTrue(server.paths.contains("/premium_3.mp4"));
        assertArrayEquals(MEDIA, storedBackground());
    }

    @Test
    public void unknownSectionClosesThePreview() {
        Intent intent = new Intent(app, DisplayScreenPagerActivity.class).putExtra("extra_section", 11)
                .putExtra("extra_position", 0);
        // Section 11 is not one the pager shows, so the activity finishes while it is being
        // created.
        assertTrue(Robolectric.buildActivity(DisplayScreenPagerActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void displayScreenLoopsTheVideoOfTheIdItIsStartedWithAndAppliesIt() throws Exception {
        Intent intent = new Intent(app, DisplayScreenActivity.class)
                .putExtra(DisplayScreenPagerActivity.ImageFragment.ARG_IMAGE_ID, "love_1.jpg");
        DisplayScreenActivity screen = Robolectric.buildActivity(DisplayScreenActivity.class, intent).setup().get();
        VideoView video = screen.findViewById(R.id.preview_video);
        assertEquals(server.host() + "love_1.mp4", shadowOf(video).getVideoURIString());

        screen.findViewById(R.id.btn_set_screen).performClick();
        // This loading text shows while the download runs, and the screen finishes once the file
        // is stored.
        assertEquals("Applying Color Screen", ((TextView) screen.findViewById(R.id.txt_loading)).getText().toString());
        LocalMediaServer.idleUntil(screen::isFinishing);
        assertTrue(server.paths.contains("/love_1.mp4"));
        assertArrayEquals(MEDIA, storedBackground());
    }
}
