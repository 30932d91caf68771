/*
 * The context is passed in, so a page needs none of its own.
 */
package app.ads;

import android.content.Context;

/**
 * A preview page that loads (or plays) its media when it becomes the current page.
 */
public interface ImageLoadable {

    void load(Context context);
}
