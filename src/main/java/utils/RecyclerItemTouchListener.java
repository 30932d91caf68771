/*
 * Turns touch events on a RecyclerView into row taps and long presses, and reports the touched row
 * view and its adapter position to an ItemClickListener. The constructor builds a GestureDetector
 * to recognise the gestures. onInterceptTouchEvent feeds it each event that lands on a row and
 * fires the tap callback itself. The detector's onLongPress callback fires the long-press one.
 */
package utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports taps and long presses on a RecyclerView row with the row's adapter position. */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * The position comes from getChildAdapterPosition, so it can be RecyclerView.NO_POSITION when
     * the row has no current adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private final ItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true for a tap's up event makes the detector's onTouchEvent return
                // true. onInterceptTouchEvent turns that result into an item click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is looked up at the point where the press was recognised. A press
                // between rows finds no child and fires no callback.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerItemTouchListener.this.listener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Because && short-circuits, the detector only sees events that land on a row. When it
        // reports a tap, returning true claims the event so the RecyclerView does not also handle
        // it.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
