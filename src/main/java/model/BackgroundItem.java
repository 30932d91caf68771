/*
 * Wraps one drawable resource id that never changes; getImage and getResId return the same value.
 */
package model;

/** One tile of the background grid: a bundled drawable, shown in the grid and decoded on a pick. */
public class BackgroundItem {
    private final int resId;

    public BackgroundItem(int resId) {
        this.resId = resId;
    }

    public int getImage() {
        return resId;
    }

    public int getResId() {
        return resId;
    }
}
