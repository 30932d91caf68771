/*
 * The position is the tapped tile's index in the grid's list.
 */
package listener;

/** The background grid reports the tapped position. */
public interface OnBackgroundSelectListener {
    void onBackgroundSelected(int position);
}
