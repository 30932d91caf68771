/*
 * Tests the static VideoPlayer against Robolectric's media player shadow. Every source reports a
 * 1000 ms length and prepares with no delay, and each created player's shadow is collected in
 * creation order. The listener records load and progress events as strings. Each test plays, runs
 * the main looper and checks player states and events, and tearDown stops the player so no player
 * carries into the next test.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * players.get(0) is the first player created and get(1) the second.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    Context context;

    VideoPlayer.PlaybackListener recorder = new VideoPlayer.PlaybackListener() {
        @Override
        public void onProgress(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onLoaded() {
            events.add("loaded");
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // MediaInfo(1000, 0) gives each source a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // The player is static, so it is stopped after every test.
        VideoPlayer.stop();
    }

    @Test
    public void playStartsTheVideoAndReportsItLoaded() {
        VideoPlayer.play(context, "http://media.test/a.mp4", null, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(Uri.parse("http://media.test/a.mp4"), players.get(0).getSourceUri());
        // After one idle only "loaded" is recorded, with no progress event.
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void newPlayReleasesTheOldOneAndStopReleasesTheLast() {
        VideoPlayer.play(context, "http://media.test/a.mp4", null, recorder);
        // The second play happens before the looper runs, so the first player is released before
        // it can report; the second call has no listener.
        VideoPlayer.play(context, "http://media.test/b.mp4", null, null);
        shadowOf(Looper.getMainLooper()).idle();

        // END is the released state, so the first player was released and the second is playing.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        assertTrue(events.isEmpty());

        VideoPlayer.stop();
        // stop releases the current player too.
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void unreadableVideoIsNotReportedLoaded() {
        // Makes setting this data source throw an IOException, so the player never finishes
        // preparing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse("http://media.test/bad.mp4")),
                new IOException("unreadable"));
        VideoPlayer.play(context, "http://media.test/bad.mp4", null, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.isEmpty());
    }
}
