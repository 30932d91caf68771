// Stand-in for the letter-avatar library's colour generator: MATERIAL.getColor(key) gives a stable colour
// for a key from a small palette of colours that keep white letters readable.
package com.amulyakhare.textdrawable.util;

public final class ColorGenerator {
    public static final ColorGenerator MATERIAL = new ColorGenerator();

    /**
     * Fewer colours than the library's palette, so colours may differ.
     */
    private static final int[] PALETTE = {
            0xFFE53935, 0xFF8E24AA, 0xFF3949AB, 0xFF1E88E5,
            0xFF00897B, 0xFF43A047, 0xFFF4511E, 0xFF6D4C41
    };

    private ColorGenerator() {
    }

    public int getColor(Object key) {
        return PALETTE[Math.floorMod(key.hashCode(), PALETTE.length)];
    }
}
