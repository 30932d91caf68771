// Stand-in for the letter-avatar library's colour generator: d.b(key) gives a stable colour for a key
// from a small palette of colours that keep white letters readable.
package l6;

public final class a_2 {
    public static final a_2 d = new a_2();

    private static final int[] PALETTE = {
            0xFFE53935, 0xFF8E24AA, 0xFF3949AB, 0xFF1E88E5,
            0xFF00897B, 0xFF43A047, 0xFFF4511E, 0xFF6D4C41
    };

    private a_2() {
    }

    public int b(Object key) {
        return PALETTE[Math.floorMod(key.hashCode(), PALETTE.length)];
    }
}
