/*
 * Keeps a single static MediaPlayer: play releases any previous one, prepares the new one
 * asynchronously and starts it once prepared; stop releases it.
 */
package media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * Plays one looping video at a time on a surface. A new play releases the video before it.
 */
public class VideoPlayer {

    public interface PlaybackListener {

        /**
         * Buffered share of the video, 0-100.
         */
        void onProgress(int progress);

        /**
         * The video has started.
         */
        void onLoaded();
    }

    private static MediaPlayer player;

    /**
     * The listener may be null. A surface that is null plays the sound only.
     */
    public static void play(Context context, String url, Surface surface, PlaybackListener listener) {
        // Releasing first keeps at most one player, with its decoder and surface, alive.
        stop();
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setLooping(true);
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) {
                listener.onProgress(percent);
            }
        });
        // prepareAsync returns at once; playback begins here, followed by onLoaded.
        player.setOnPreparedListener(mp -> {
            mp.start();
            if (listener != null) {
                listener.onLoaded();
            }
        });
        try {
            player.setDataSource(context, Uri.parse(url));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // On a bad URL or data source the player stays unprepared but held, so a later stop
            // still releases it.
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
