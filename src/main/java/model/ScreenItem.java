/*
 * Immutable holder of one caller-screen image's id, name and url; getId gives the id that
 * ColorApplyTask turns into a video URL.
 */
package model;

/** A caller-screen image to apply, named by its image id. */
public class ScreenItem {
    private final String id;
    private final String name;
    private final String url;

    public ScreenItem(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }
}
