/*
 * Draws an animated border light. The setters store geometry and colours and mark the cached path
 * and gradient stale; draw rebuilds them only when stale, turns the gradient, then strokes the
 * path or stamps a bitmap along it. The path is the view's rounded rectangle, inset by half the
 * stroke, minus one combined cut region made of the notch, the Infinity cut-out and the punch
 * hole, so the light follows their outlines. setViewSize must be called with a positive size
 * before anything is painted, and colors must hold at least one entry when the path is rebuilt.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;

/**
 * Holds the edge light's settings and draws it: a stroke (or a repeated shape bitmap) along the
 * view's rounded border and around the cut-out that is on, coloured by a sweep gradient that turns
 * a step (the speed, in degrees) each frame.
 */
public class EdgeRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    private SweepGradient gradient;
    /**
     * Set by every setter that changes the path, the gradient or the stroke width. Speed and the
     * shape bitmap are read fresh each frame, so their setters leave it alone.
     */
    private boolean dirty = true;
    private float angle;

    private int viewWidth, viewHeight;
    private int width, speed, cornerTop, cornerBottom;
    private int[] colors = {0xFFEB1111, 0xFF1A11EB};
    private String shapeName;
    private Bitmap shapeBitmap;
    private boolean notchOn;
    private int notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom;
    private String holeShape = "No";
    private int holeX, holeY, holeRadiusX, holeRadiusY, holeCorner;
    private String infilityShape = "No";
    private int infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom;

    public EdgeRenderer(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setWidth(int width) {
        this.width = width;
        dirty = true;
    }

    /** Receives the animation speed: degrees the gradient turns per frame. */
    public void setCornerRadius(int speed) {
        this.speed = speed;
    }

    /** Corner radii of the top and bottom corners. */
    public void setSize(int top, int bottom) {
        cornerTop = top;
        cornerBottom = bottom;
        dirty = true;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        dirty = true;
    }

    /** A null bitmap ("line") draws a stroke; a bitmap is repeated along the path instead. */
    public void setShapeBitmap(String shape, Bitmap bitmap) {
        shapeName = shape;
        shapeBitmap = bitmap;
    }

    /** The notch at the top edge: insets of its top and bottom sides, its depth and corner radii. */
    public void configureBlink(boolean notchOn, int top, int bottom, int height, int radiusTop, int radiusBottom) {
        this.notchOn = notchOn;
        notchTop = top;
        notchBottom = bottom;
        notchHeight = height;
        notchRadiusTop = radiusTop;
        notchRadiusBottom = radiusBottom;
        dirty = true;
    }

    /** The punch hole: "No", "circle" (radiusX) or "round" (half sizes radiusX, radiusY, corner). */
    public void setBorderGlow(String holeShape, int x, int y, int radiusX, int radiusY, int corner) {
        this.holeShape = holeShape;
        holeX = x;
        holeY = y;
        holeRadiusX = radiusX;
        holeRadiusY = radiusY;
        holeCorner = corner;
        dirty = true;
    }

    /** The Infinity cut-out at the top centre: "No", "infilityU" or "infilityV". */
    public void setLightBounds(String shape, int width, int height, int radiusTop, int radiusBottom) {
        infilityShape = shape;
        infilityWidth = width;
        infilityHeight = height;
        infilityRadiusTop = radiusTop;
        infilityRadiusBottom = radiusBottom;
        dirty = true;
    }

    public void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        dirty = true;
    }

    public void draw(Canvas canvas) {
        if (viewWidth <= 0 || viewHeight <= 0) return;
        if (dirty) rebuild();
        // Wraps at 360: angle 357 with speed 7 becomes 4.
        angle = (angle + speed) % 360;
        matrix.setRotate(angle, viewWidth / 2f, viewHeight / 2f);
        gradient.setLocalMatrix(matrix);
        if (shapeBitmap == null) {
            canvas.drawPath(path, paint);
            return;
        }
        // Shapes are drawn on a layer; built-in shapes then take the gradient, emoji keep theirs.
        int layer = canvas.saveLayer(0, 0, viewWidth, viewHeight, null);
        // At least 1, so the step below is never zero, which would loop forever at width 0. A
        // width of 20 stamps 20-pixel squares every 30 pixels of path.
        float size = Math.max(width, 1);
        RectF dst = new RectF();
        float[] pos = new float[2];
        // forceClosed is true, and the loop walks each contour in turn, because a punch hole
        // inside the frame adds its own closed outline to the path.
        PathMeasure measure = new PathMeasure(path, true);
        do {
            for (float d = 0; d < measure.getLength(); d += size * 1.5f) {
                measure.getPosTan(d, pos, null);
                dst.set(pos[0] - size / 2, pos[1] - size / 2, pos[0] + size / 2, pos[1] + size / 2);
                canvas.drawBitmap(shapeBitmap, null, dst, null);
            }
        } while (measure.nextContour());
        // SRC_IN keeps each drawn pixel's alpha but replaces its colour with the turning gradient,
        // so built-in shapes take the light's colours.
        if (shapeName == null || !shapeName.startsWith("emoji")) canvas.drawPaint(tintPaint);
        canvas.restoreToCount(layer);
    }

    private void rebuild() {
        // Repeats the first colour at the end so the sweep meets itself without a seam at 0/360
        // degrees: {red, blue} becomes {red, blue, red}. The colours are spread evenly because
        // positions is null.
        int[] loop = new int[colors.length + 1];
        System.arraycopy(colors, 0, loop, 0, colors.length);
        loop[colors.length] = colors[0];
        gradient = new SweepGradient(viewWidth / 2f, viewHeight / 2f, loop, null);
        paint.setShader(gradient);
        tintPaint.setShader(gradient);
        paint.setStrokeWidth(width);

        // Insetting by half the stroke keeps the whole stroke inside the view; top is the y of the
        // inset top edge that every cut-out hangs from.
        float half = width / 2f, top = half, right = viewWidth - half, cx = viewWidth / 2f;
        path.reset();
        // The eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the first four round the top corners and the last four the bottom ones.
        path.addRoundRect(new RectF(half, half, right, viewHeight - half), new float[]{cornerTop, cornerTop,
                cornerTop, cornerTop, cornerBottom, cornerBottom, cornerBottom, cornerBottom}, Path.Direction.CW);
        Path cut = new Path();
        if (notchOn) {
            // The notch sides are insets from both view edges. With width 1080, notchTop 300,
            // notchBottom 340, notchHeight 60 and a stroke of 10, the corners are (300,5),
            // (340,65), (740,65) and (780,5).
            cutOut(cut, new float[]{notchTop, notchBottom, viewWidth - notchBottom, viewWidth - notchTop},
                    new float[]{top, top + notchHeight, top + notchHeight, top},
                    new float[]{notchRadiusTop, notchRadiusBottom, notchRadiusBottom, notchRadiusTop});
        }
        float w = infilityWidth / 2f;
        if ("infilityU".equals(infilityShape)) {
            // The U has straight sides, and its bottom corners ask for radius w, half the width.
            // They are clamped to half the shorter side, so the bottom is fully rounded when
            // infilityHeight is at least infilityWidth, and a shallower U gets radius
            // infilityHeight / 2.
            cutOut(cut, new float[]{cx - w, cx - w, cx + w, cx + w},
                    new float[]{top, top + infilityHeight, top + infilityHeight, top},
                    new float[]{infilityRadiusTop, w, w, infilityRadiusTop});
        } else if ("infilityV".equals(infilityShape)) {
            cutOut(cut, new float[]{cx - w, cx, cx + w}, new float[]{top, top + infilityHeight, top},
                    new float[]{infilityRadiusTop, infilityRadiusBottom, infilityRadiusTop});
        }
        if ("circle".equals(holeShape)) {
            cut.addCircle(holeX, holeY, holeRadiusX, Path.Direction.CW);
        } else if ("round".equals(holeShape)) {
            cut.addRoundRect(new RectF(holeX - holeRadiusX, holeY - holeRadiusY, holeX + holeRadiusX,
                    holeY + holeRadiusY), holeCorner, holeCorner, Path.Direction.CW);
        }
        // One subtraction removes every cut-out. The cut regions reach far above the view, so each
        // one opens the top edge instead of leaving a sliver of frame above it.
        path.op(cut, Path.Op.DIFFERENCE);
        dirty = false;
    }

    /**
     * Adds a cut-out that hangs from the top line y[0] through the points (x, y), each corner
     * rounded by its radius, the first and last corner where it leaves and rejoins the top line.
     */
    private static void cutOut(Path cut, float[] x, float[] y, float[] r) {
        int n = x.length;
        // Starts 1000 pixels above the top line so the region clears the frame's top edge, at x[0]
        // - r[0], where the first rounding begins.
        cut.moveTo(x[0] - r[0], y[0] - 1000);
        cut.lineTo(x[0] - r[0], y[0]);
        for (int i = 0; i < n; i++) {
            // For the first corner, the previous point is 1 pixel to the left on the top line; for
            // the last corner, the next point is 1 pixel to the right. At that unit distance,
            // toPrev equals r[0], which lands exactly at x[0] - r[0].
            float px = i == 0 ? x[0] - 1 : x[i - 1], py = i == 0 ? y[0] : y[i - 1];
            float nx = i == n - 1 ? x[i] + 1 : x[i + 1], ny = i == n - 1 ? y[i] : y[i + 1];
            // Middle corners are cut to half the shorter neighbouring side so two roundings never
            // overlap. For example, a side from (300,5) to (340,65) is 72.1 long, so radius 40
            // becomes 36.06.
            float in = i == 0 || i == n - 1 ? r[i]
                    : Math.min(r[i], Math.min(dist(px, py, x[i], y[i]), dist(nx, ny, x[i], y[i])) / 2);
            float toPrev = in / Math.max(dist(px, py, x[i], y[i]), 1e-3f), toNext = in / Math.max(dist(nx, ny, x[i], y[i]), 1e-3f);
            cut.lineTo(x[i] + (px - x[i]) * toPrev, y[i] + (py - y[i]) * toPrev);
            cut.quadTo(x[i], y[i], x[i] + (nx - x[i]) * toNext, y[i] + (ny - y[i]) * toNext);
        }
        cut.lineTo(x[n - 1] + r[n - 1], y[0] - 1000);
        cut.close();
    }

    private static float dist(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
