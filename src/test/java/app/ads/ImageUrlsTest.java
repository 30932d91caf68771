/*
 * Checks that image and video URLs are all built on the static ImageUrls.host. The escaped form
 * inserts an l before the extension (abc.jpg becomes abcl.jpg), and the video form swaps any
 * extension for .mp4.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ImageUrlsTest {
    final String defaultHost = ImageUrls.host;

    @After
    public void tearDown() {
        // The host is static, so the value captured at construction is restored after each test to
        // keep the change from leaking into later tests.
        ImageUrls.host = defaultHost;
    }

    @Test
    public void everyUrlIsBuiltOnTheOneHost() {
        ImageUrls.host = "http://media.test/";
        assertEquals("http://media.test/abc.jpg", ImageUrls.imgurUrl("abc.jpg"));
        assertEquals("http://media.test/abcl.jpg", ImageUrls.imgurUrlEscaped("abc.jpg"));
        assertEquals("http://media.test/abc.mp4", ImageUrls.imgurVideoUrl("abc.gif"));
        assertEquals("http://media.test/abc.mp4", ImageUrls.imgurVideoUrl("abc.png"));
    }
}
