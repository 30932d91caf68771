/*
 * Static tables and state shared between the dialer screens: drawable ids per keypad style, the
 * background grid and the font asset names. It also has Base64 helpers that turn a Bitmap into
 * text for storage and back. The static image and selectedId fields live as long as the process
 * and carry a pick from one screen to the next.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.solvovo.photocolorcallerscreen.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import model.BackgroundItem;

/**
 * The dialer's bundled art per keypad style, the background grid, the fonts in assets/fonts, and
 * the state the background picker hands to the crop screen.
 */
public class BackgroundConfig {
    /** Key image of each keypad style, indexed by FontSettings' style index. */
    public static final int[] themeResIds = {R.drawable.key_style_0, R.drawable.key_style_1, R.drawable.key_style_2,
            R.drawable.key_style_3, R.drawable.key_style_4, R.drawable.key_style_5, R.drawable.key_style_6,
            R.drawable.key_style_7, R.drawable.key_style_8, R.drawable.key_style_9};
    /**
     * Each alias is the same array object as themeResIds, so writing one element through any name
     * changes it for all of them.
     */
    public static final int[] previewResIds = themeResIds, styleImageIds = themeResIds, keyImages = themeResIds,
            keyBackgrounds = themeResIds, keypadImages = themeResIds;
    /** Call button image of each keypad style. */
    public static final int[] themeAltResIds = {R.drawable.call_style_0, R.drawable.call_style_1, R.drawable.call_style_2,
            R.drawable.call_style_3, R.drawable.call_style_4, R.drawable.call_style_5, R.drawable.call_style_6,
            R.drawable.call_style_7, R.drawable.call_style_8, R.drawable.call_style_9};
    /**
     * The same holds for the call-button images: all five names share themeAltResIds.
     */
    public static final int[] thumbResIds = themeAltResIds, styleIconIds = themeAltResIds, callImages = themeAltResIds,
            callBackgrounds = themeAltResIds, callButtonImages = themeAltResIds;
    /** Tiles of the keypad style grid. */
    public static final int[] thumbnailIds = {R.drawable.style_thumb_0, R.drawable.style_thumb_1, R.drawable.style_thumb_2,
            R.drawable.style_thumb_3, R.drawable.style_thumb_4, R.drawable.style_thumb_5, R.drawable.style_thumb_6,
            R.drawable.style_thumb_7, R.drawable.style_thumb_8, R.drawable.style_thumb_9};
    /** Files in assets/fonts; the font grid position is saved as the style index too. */
    public static final String[] fontFiles = {"DejaVuSans-ExtraLight.ttf", "DejaVuSansMono-Oblique.ttf",
            "DejaVuSansMono-BoldOblique.ttf", "DejaVuSerifCondensed-Bold.ttf"};
    /**
     * Index 0 is the gallery tile, so the bundled backgrounds run from position 1 to 8.
     */
    private static final int[] backgroundResIds = {R.drawable.bg_gallery, R.drawable.bg_1, R.drawable.bg_2,
            R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8};

    /** Grid position of the bundled background last picked. */
    public static String selectedId = "0";
    /** The picked image that CropActivity crops. */
    public static Bitmap image;
    public static List savedContacts = new ArrayList();

    /** The background grid; item 0 is the "pick from gallery" tile. */
    public static ArrayList<BackgroundItem> getItems() {
        // Builds a fresh list of new items on every call, so callers may change it freely.
        ArrayList<BackgroundItem> items = new ArrayList<>();
        for (int resId : backgroundResIds) {
            items.add(new BackgroundItem(resId));
        }
        return items;
    }

    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored and a decoded copy has the same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Base64.DEFAULT wraps lines, and decodeBitmap decodes with the same flag.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBitmap(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not an image, and Base64.decode throws
        // IllegalArgumentException on malformed text.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap loadBitmap(String encoded) {
        return decodeBitmap(encoded);
    }

    public static Bitmap loadImage(String encoded) {
        return decodeBitmap(encoded);
    }

    /** The text of an asset file; "" when it cannot be read. */
    public static String readFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoded only after all bytes are in, so a multi-byte UTF-8 character split across
            // two reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing asset also ends here, since open throws FileNotFoundException, an
            // IOException.
            return "";
        }
    }
}
