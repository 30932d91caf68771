/*
 * Each constant pairs a numeric id with its image ids. fromId maps a landing-screen number back to
 * a constant, and getItem wraps the image id at a position in a ScreenItem whose other two fields
 * are empty strings.
 */
package model;

/**
 * The caller-screen categories 0-10 of the landing screen. Each holds an ordered list of image ids,
 * file names on ImageUrls' host: the thumbnail and the video are named after the id.
 */
public enum ImageCategory {
    PREMIUM(0, "premium_1.jpg", "premium_2.jpg", "premium_3.jpg"),
    ABSTRACT_GLOW(1, "glow_1.jpg", "glow_2.jpg", "glow_3.jpg"),
    FUNNY(2, "funny_1.jpg", "funny_2.jpg", "funny_3.jpg"),
    LOVE(3, "love_1.jpg", "love_2.jpg", "love_3.jpg"),
    VANS(4, "vans_1.jpg", "vans_2.jpg", "vans_3.jpg"),
    PSYCHEDELIC(5, "psychedelic_1.jpg", "psychedelic_2.jpg", "psychedelic_3.jpg"),
    ANIMATED_LIVE(6, "animated_1.jpg", "animated_2.jpg", "animated_3.jpg"),
    LIVE_WALLPAPERS(7, "live_1.jpg", "live_2.jpg", "live_3.jpg"),
    AMOLED(8, "amoled_1.jpg", "amoled_2.jpg", "amoled_3.jpg"),
    HD_LIVE(9, "hd_1.jpg", "hd_2.jpg", "hd_3.jpg"),
    MINIMAL_LIVE(10, "minimal_1.jpg", "minimal_2.jpg", "minimal_3.jpg");

    private final int id;
    private final String[] imageIds;

    ImageCategory(int id, String... imageIds) {
        this.id = id;
        this.imageIds = imageIds;
    }

    /**
     * Null for an id with no category, such as 11 and 12, which list URLs instead.
     */
    public static ImageCategory fromId(int id) {
        // A linear scan over values(); for example fromId(4) returns VANS.
        for (ImageCategory category : values()) {
            if (category.id == id) {
                return category;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        // Every category lists three images, so this is 3 for each.
        return imageIds.length;
    }

    public ScreenItem getItem(int position) {
        // position must be 0 to getCount() - 1; outside that range the array access throws.
        return new ScreenItem(imageIds[position], "", "");
    }

    public String getImageId(int position) {
        // Builds a new ScreenItem on each call and reads its id back.
        return getItem(position).getId();
    }
}
