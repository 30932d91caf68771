/*
 * Immutable value for one edge-light theme. The constructor takes every setting by position and
 * stores each in a final field of the same name, and each field has one getter. The settings fall
 * into groups: the stroke (speed, size, corner radii, colours, shape), the background
 * (checkBackground, colorBg, linkBg), the top notch, the punch hole and the Infinity cut-out. It
 * is Serializable, so a whole theme travels as one object; its fields are primitives, strings or
 * an int array, and all of them serialize as they are.
 */
package model;

import java.io.Serializable;

/** One edge-light theme, a row of the Themes table in its column order. */
public class ThemeData implements Serializable {
    /**
     * Row id, stored as given, with no check of range or uniqueness.
     */
    private final int id;
    private final String title;
    private final int speed;
    private final int size;
    private final int cornerTop;
    private final int cornerBottom;
    /**
     * Kept as the very array the constructor was given. getColors returns that same array, so a
     * caller that writes into it changes this theme too.
     */
    private final int[] colors;
    private final String shape;
    private final int checkBackground;
    private final String colorBg;
    private final String linkBg;
    private final int notchTop;
    private final int notchBottom;
    private final int notchHeight;
    private final int notchRadiusBottom;
    private final int notchRadiusTop;
    /**
     * The notch's on/off flag is a boolean, while checkBackground is an int, so keep the two types
     * apart when mapping them to and from stored values.
     */
    private final boolean notchCheck;
    private final int holeX;
    private final int holeY;
    private final int holeRadiusX;
    private final int holeRadiusY;
    private final int holeCorner;
    private final String holeShape;
    private final int infilityWidth;
    private final int infilityHeight;
    private final int infilityRadiusTop;
    private final int infilityRadiusBottom;
    private final String infilityShape;

    /**
     * Twenty-eight arguments come in field order, most of them adjacent ints, so two swapped
     * values still compile and land silently in the wrong fields. The notch radii come bottom
     * first here, the reverse of EdgeRenderer.configureBlink's radiusTop, radiusBottom order.
     */
    public ThemeData(int id, String title, int speed, int size, int cornerTop,
                     int cornerBottom, int[] colors, String shape, int checkBackground, String colorBg,
                     String linkBg, int notchTop, int notchBottom, int notchHeight, int notchRadiusBottom,
                     int notchRadiusTop, boolean notchCheck, int holeX, int holeY, int holeRadiusX,
                     int holeRadiusY, int holeCorner, String holeShape, int infilityWidth, int infilityHeight,
                     int infilityRadiusTop, int infilityRadiusBottom, String infilityShape) {
        this.id = id;
        this.title = title;
        this.speed = speed;
        this.size = size;
        this.cornerTop = cornerTop;
        this.cornerBottom = cornerBottom;
        this.colors = colors;
        this.shape = shape;
        this.checkBackground = checkBackground;
        this.colorBg = colorBg;
        this.linkBg = linkBg;
        this.notchTop = notchTop;
        this.notchBottom = notchBottom;
        this.notchHeight = notchHeight;
        this.notchRadiusBottom = notchRadiusBottom;
        this.notchRadiusTop = notchRadiusTop;
        this.notchCheck = notchCheck;
        this.holeX = holeX;
        this.holeY = holeY;
        this.holeRadiusX = holeRadiusX;
        this.holeRadiusY = holeRadiusY;
        this.holeCorner = holeCorner;
        this.holeShape = holeShape;
        this.infilityWidth = infilityWidth;
        this.infilityHeight = infilityHeight;
        this.infilityRadiusTop = infilityRadiusTop;
        this.infilityRadiusBottom = infilityRadiusBottom;
        this.infilityShape = infilityShape;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSpeed() {
        return speed;
    }

    public int getSize() {
        return size;
    }

    public int getCornerTop() {
        return cornerTop;
    }

    public int getCornerBottom() {
        return cornerBottom;
    }

    /**
     * Returns the stored array itself, not a copy; see the colors field.
     */
    public int[] getColors() {
        return colors;
    }

    public String getShape() {
        return shape;
    }

    public int getCheckBackground() {
        return checkBackground;
    }

    public String getColorBg() {
        return colorBg;
    }

    public String getLinkBg() {
        return linkBg;
    }

    public int getNotchTop() {
        return notchTop;
    }

    public int getNotchBottom() {
        return notchBottom;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public int getNotchRadiusBottom() {
        return notchRadiusBottom;
    }

    public int getNotchRadiusTop() {
        return notchRadiusTop;
    }

    public boolean isNotchCheck() {
        return notchCheck;
    }

    public int getHoleX() {
        return holeX;
    }

    public int getHoleY() {
        return holeY;
    }

    public int getHoleRadiusX() {
        return holeRadiusX;
    }

    public int getHoleRadiusY() {
        return holeRadiusY;
    }

    public int getHoleCorner() {
        return holeCorner;
    }

    public String getHoleShape() {
        return holeShape;
    }

    public int getInfilityWidth() {
        return infilityWidth;
    }

    public int getInfilityHeight() {
        return infilityHeight;
    }

    public int getInfilityRadiusTop() {
        return infilityRadiusTop;
    }

    public int getInfilityRadiusBottom() {
        return infilityRadiusBottom;
    }

    public String getInfilityShape() {
        return infilityShape;
    }
}
