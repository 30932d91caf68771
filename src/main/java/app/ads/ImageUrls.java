package app.ads;

import java.util.Arrays;
import java.util.List;

public abstract class ImageUrls {

    /**
     * Where the images and videos are served from; a run on this machine points it at a local server.
     */
    public static String host = "https://i.imgur.com/";

    /**
     * Returns a fixed-size list of 0 to size-1, which is empty for size 0.
     */
    public static List createIndexList(int size) {
        Integer[] indexes = new Integer[size];
        for (int i = 0; i < size; i++) {
            indexes[i] = i;
        }
        return Arrays.asList(indexes);
    }

    /**
     * Inserts l before every dot, so abc.jpg becomes abcl.jpg.
     */
    public static String imgurUrlEscaped(String imageId) {
        return host + imageId.replace(".", "l.");
    }

    public static String imgurUrl(String imageId) {

        return host + imageId;
    }

    /**
     * Swaps a known image extension for .mp4, so abc.gif becomes abc.mp4.
     */
    public static String imgurVideoUrl(String imageId) {

        return imgurUrl(imageId).replace(".jpg", ".mp4")
                .replace(".png", ".mp4")
                .replace(".jpeg", ".mp4")
                .replace(".gif", ".mp4");
    }
}
