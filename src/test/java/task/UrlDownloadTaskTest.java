/*
 * Runs UrlDownloadTask and ColorApplyTask against a LocalMediaServer that serves 50,000 patterned
 * bytes, and waits until Recorder sees onComplete. It then checks the file CallHolder keeps for
 * the "image" background. A good download replaces that file byte for byte, with progress that
 * never falls and ends at 100. A 404 leaves the old file and no ".part" file. ColorApplyTask
 * fetches its item's video from the ImageUrls host. setUp starts a fresh server for each test, and
 * tearDown restores the static ImageUrls.host.
 */
package task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.ads.CallHolder;
import app.ads.ImageUrls;
import contacts.ContactLookup;
import model.ImageCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlDownloadTaskTest {
    /**
     * Static and refilled in setUp with bytes 0, 1, …, 255, 0, … so a comparison catches shifted
     * or truncated data.
     */
    static final byte[] MEDIA = new byte[50000];
    /**
     * Filled by Recorder from the task's callbacks and read by the test once idleUntil returns.
     */
    final List<Integer> progress = new ArrayList<>();
    boolean completed;
    LocalMediaServer server;
    Context context;

    class Recorder implements ColorApplyTask.ColorApplyListener {
        @Override
        public void onProgress(Integer value) {
            progress.add(value);
        }

        @Override
        public void onComplete() {
            completed = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < MEDIA.length; i++) {
            MEDIA[i] = (byte) i;
        }
        server = new LocalMediaServer(MEDIA);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ImageUrls.host = "https://i.imgur.com/";
        server.close();
    }

    @Test
    public void downloadIsStoredAsTheCallBackgroundOfEveryCaller() throws Exception {
        new UrlDownloadTask(context, new Recorder(), "image", "answer", "decline").execute(server.host() + "clip.mp4");
        LocalMediaServer.idleUntil(() -> completed);

        // Any contact will do; the check that follows shows a null caller gets the same file.
        ContactLookup.ContactInfo caller = new ContactLookup.ContactInfo();
        caller.name = "Ann";
        File stored = CallHolder.getCachedFile(context, caller, "image");
        assertArrayEquals(MEDIA, Files.readAllBytes(stored.toPath()));
        assertEquals(stored, CallHolder.getCachedFile(context, null, "image"));
        // The last value must be 100 and no value may be smaller than the one before, e.g. 10, 40,
        // 40, 100 passes.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i - 1) <= progress.get(i));
        }
    }

    @Test
    public void failedDownloadKeepsTheStoredBackgroundAndStillCompletes() throws Exception {
        // Seeds the stored file with known text, to see whether a failed download touches it.
        File stored = CallHolder.getCachedFile(context, null, "image");
        Files.write(stored.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        // The path contains "missing", so the server replies 404.
        new UrlDownloadTask(context, new Recorder(), "image", "answer", "decline").execute(server.host() + "missing.mp4");
        LocalMediaServer.idleUntil(() -> completed);

        assertEquals("old", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
        // No leftover file with ".part" added to the name may remain after the failure.
        assertFalse(new File(stored.getPath() + ".part").exists());
    }

    @Test
    public void colorApplyDownloadsTheItemsVideoFromTheImageHost() throws Exception {
        // Points ImageUrls at the local server; tearDown puts the default host back.
        ImageUrls.host = server.host();
        new ColorApplyTask(context, new Recorder(), "image", "answer", "decline").execute(ImageCategory.PREMIUM.getItem(1));
        LocalMediaServer.idleUntil(() -> completed);

        // The item at index 1 of PREMIUM is requested as /premium_2.mp4.
        assertEquals("/premium_2.mp4", server.paths.get(0));
        assertArrayEquals(MEDIA, Files.readAllBytes(CallHolder.getCachedFile(context, null, "image").toPath()));
    }
}
