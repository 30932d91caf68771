/*
 * Turns a ScreenItem's id into a video URL with ImageUrls.imgurVideoUrl and hands it to one
 * UrlDownloadTask, which reports to the listener.
 */
package task;

import android.content.Context;

import app.ads.ImageUrls;
import model.ScreenItem;

/**
 * Applies a category item: downloads its video and stores it as the call-background file of
 * imageKey, through UrlDownloadTask.
 */
public class ColorApplyTask {

    public interface ColorApplyListener extends UrlDownloadTask.DownloadListener {
    }

    private final UrlDownloadTask task;

    /**
     * A ScreenItem carries only its image id, so the answer and decline keys keep their stored
     * files.
     */
    public ColorApplyTask(Context context, ColorApplyListener listener, String imageKey, String answerKey, String declineKey) {
        task = new UrlDownloadTask(context, listener, imageKey, answerKey, declineKey);
    }

    /**
     * The inner AsyncTask can run only once, so a second execute on the same object throws
     * IllegalStateException; make a new ColorApplyTask for each item.
     */
    public void execute(ScreenItem item) {
        task.execute(ImageUrls.imgurVideoUrl(item.getId()));
    }
}
