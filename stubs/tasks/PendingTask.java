// Stand-in for the services' asynchronous task: runs its complete listeners once the task completes.
package tasks;

import java.util.ArrayList;
import java.util.List;

public class PendingTask {
    private final List<OnCompleteListener> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;

    public PendingTask addOnCompleteListener(OnCompleteListener listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    // Called by the service that runs the task, on the main looper.
    public void complete(boolean successful) {
        this.complete = true;
        this.successful = successful;
        for (OnCompleteListener listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
    }

    public interface OnCompleteListener {
        void onComplete(PendingTask task);
    }
}
