/*
 * Runs a download off the main thread. doInBackground streams the URL into a .part file beside the
 * target and renames it into place, while onProgressUpdate and onPostExecute pass progress and
 * completion to the listener on the main thread.
 */
package task;

import android.content.Context;
import android.os.AsyncTask;

import app.ads.CallHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one media URL in the background and stores it as the call-background file of
 * imageKey. A failed download keeps the file stored before it.
 */
public class UrlDownloadTask extends AsyncTask<String, Integer, Boolean> {

    public interface DownloadListener {

        /**
         * Share downloaded, 0-100.
         */
        void onProgress(Integer progress);

        /**
         * Called on the main thread when the task ends, whether or not the download succeeded.
         */
        void onComplete();
    }

    private final Context context;
    private final DownloadListener listener;
    private final String imageKey;

    /**
     * One URL carries no answer or decline parts, so those keys keep their stored files.
     */
    public UrlDownloadTask(Context context, DownloadListener listener, String imageKey, String answerKey, String declineKey) {
        // Keeps the application context, so a task that outlives its screen holds no Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.imageKey = imageKey;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        File file = CallHolder.getCachedFile(context, null, imageKey);
        // The rename is the only step that touches the target file, and an IOException deletes
        // this side file.
        File part = new File(file.getPath() + ".part");
        try {
            URLConnection connection = new URL(urls[0]).openConnection();
            // This is -1 when the server sends no length; then only 0 and 100 are reported.
            long length = connection.getContentLength();
            long done = 0;
            publishProgress(0);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        // Computed in long so done * 100 cannot overflow: 500,000 of 2,000,000
                        // bytes gives 25.
                        publishProgress((int) (done * 100 / length));
                    }
                }
            }
            publishProgress(100);
            // renameTo returns false rather than throwing, and that result becomes the task's
            // outcome.
            return part.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean stored) {
        listener.onComplete();
    }
}
