/*
 * Holds either text settings or stroke geometry in the same three fields. In text use,
 * applyToPaint turns a family name, a style name and a size into the Paint's typeface and text
 * size. In stroke use, moveTo seeds current and previous with one point; cubicTo draws a quadratic
 * Bezier from previous through current to the midpoint of current and the new point, then shifts
 * both arrays forward, while quadTo ends at the given point and leaves them as they were. Each
 * stroke method appends sampled points through StrokeBuffer.addPoint and writes an integer
 * bounding box into the Rect.
 */
package app.drawing.gradient;

import curve.SymmetricCurve;
import stroke.PathSegment;
import vectors.StrokeBuffer;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.Arrays;

public final class PathCurve implements PathSegment {
    /**
     * The stroke methods read it as the last on-curve point, with x, y, z at indices 0 to 2; the
     * string constructor stores the style name here.
     */
    public Object previous;
    /**
     * Text size, or the spacing between sampled stroke points.
     */
    public float size;
    /**
     * The stroke methods read it as the pending control point (x, y, z); the string constructor
     * stores the family name here.
     */
    public Object current;

    public PathCurve(final String family, final String style, final float size) {
        this.current = family;
        this.previous = style;
        this.size = size;
    }

    /**
     * Identical points are checked first, then equal y (axis 0), then equal x (axis 1), so the
     * slope division never divides by a zero x difference. For (0,0) and (2,1) the absolute slope
     * is 0.5, so SymmetricCurve gets true.
     */
    public PathCurve(final float size, final float[] array, final float[] array2) {
        this.previous = new float[2];
        this.size = size;
        if (Arrays.equals(array, array2)) {
            final float x = array[0];
            final float y = array[1];
            final SlopeRatioCalculator point = new SlopeRatioCalculator(0);
            point.horizontalRange = x;
            point.verticalRange = y;
            this.current = point;
            return;
        }
        if (array2[1] == array[1]) {
            this.current = new AxisLimitedCalculator(this, array, array2, 0);
            return;
        }
        if (array2[0] == array[0]) {
            this.current = new AxisLimitedCalculator(this, array, array2, 1);
            return;
        }
        this.current = new SymmetricCurve(this, Math.abs((array2[1] - array[1]) / (array2[0] - array[0])) <= 1.0f, array, array2);
    }

    public void applyToPaint(final Paint paint) {
        // A null name makes the string switch throw NullPointerException, and a name outside the
        // four cases throws IllegalArgumentException.
        final String familyName = (String) this.current;
        Typeface typeface;
        switch (familyName) {
            default:
                throw new IllegalArgumentException("Please pass a valid family name");
            case "sans_serif":
                typeface = Typeface.SANS_SERIF;
                break;
            case "serif":
                typeface = Typeface.SERIF;
                break;
            case "monospace":
                typeface = Typeface.MONOSPACE;
                break;
            case "default":
                typeface = Typeface.DEFAULT;
                break;
        }
        final String styleName = (String) this.previous;
        // An unknown style keeps the index at -1, which reaches the throwing default branch below.
        int styleIndex = -1;
        int typefaceStyle = Typeface.NORMAL;
        switch (styleName) {
            case "normal":
                styleIndex = 0;
                break;
            case "italic":
                styleIndex = 1;
                break;
            case "bold_italic":
                styleIndex = 2;
                break;
            case "bold":
                styleIndex = 3;
                break;
        }
        switch (styleIndex) {
            default:
                throw new IllegalArgumentException("Please pass a valid family name");
            case 0:
                break;
            case 1:
                typefaceStyle = Typeface.ITALIC;
                break;
            case 3:
                typefaceStyle = Typeface.BOLD;
                break;
            case 2:
                typefaceStyle = Typeface.BOLD_ITALIC;
                break;
        }
        paint.setTypeface(Typeface.create(typeface, typefaceStyle));
        paint.setTextSize(this.size);
    }

    @Override
    public void cubicTo(final float n, final float n2, final float n3, final float[] array, final Rect rect) {
        final float[] array2 = (float[]) this.current;
        // End the segment at the midpoint between the stored control point and the new point
        final float n4 = (array2[0] + n) / 2.0f;
        final float n5 = (array2[1] + n2) / 2.0f;
        final float n6 = (array2[2] + n3) / 2.0f;
        final float[] array3 = (float[]) this.previous;
        final float dx = n4 - array3[0];
        final float dy = n5 - array3[1];
        // The number of samples is the chord length divided by size, rounded up: with a start at
        // (0,0), a midpoint at (6,2) and size 1, sqrt(40) ≈ 6.32 gives 7.
        final int n7 = (int) Math.ceil(Math.sqrt(dy * dy + dx * dx) / this.size);
        // Samples t = i/n7 with weights (1-t)^2, 2t(1-t) and t^2. The start is not emitted again
        // and the end is added after the loop, so a zero-length chord adds only the end point.
        for (int i = 1; i < n7; ++i) {
            final float n8 = (float) i / n7;
            final float squared = n8 * n8;
            final float inverse = 1.0f - n8;
            final float inverseSquared = inverse * inverse;
            final float middle = n8 * 2.0f * inverse;
            final float x = array3[0] * inverseSquared + (array2[0] * middle + squared * n4);
            final float y = array3[1] * inverseSquared + (array2[1] * middle + squared * n5);
            final float z = inverseSquared * array3[2] + (middle * array2[2] + squared * n6);
            StrokeBuffer.addPoint(array, x, y, z);
        }
        StrokeBuffer.addPoint(array, n4, n5, n6);
        // The three control points enclose the curve, so their extremes bound it. The int cast
        // truncates the minimum and ceil rounds the maximum up; z is ignored.
        rect.left = (int) Math.min(Math.min(array3[0], array2[0]), n4);
        rect.top = (int) Math.min(Math.min(array3[1], array2[1]), n5);
        rect.right = (int) Math.ceil(Math.max(Math.max(array3[0], array2[0]), n4));
        rect.bottom = (int) Math.ceil(Math.max(Math.max(array3[1], array2[1]), n5));
        // The midpoint becomes the next start and the raw input the next control point, so
        // consecutive segments meet at midpoints and share a tangent there.
        array3[0] = n4;
        array3[1] = n5;
        array3[2] = n6;
        array2[0] = n;
        array2[1] = n2;
        array2[2] = n3;
    }

    @Override
    public void moveTo(final float n, final float n2, final float n3, final float[] array, final Rect rect) {
        ((float[]) this.current)[0] = n;
        ((float[]) this.previous)[0] = n;
        ((float[]) this.current)[1] = n2;
        ((float[]) this.previous)[1] = n2;
        ((float[]) this.current)[2] = n3;
        ((float[]) this.previous)[2] = n3;
        StrokeBuffer.addPoint(array, n, n2, n3);
        rect.left = (int) n;
        rect.right = (int) Math.ceil(n);
        rect.top = (int) n2;
        rect.bottom = (int) Math.ceil(n2);
    }

    @Override
    public void quadTo(final float n, final float n2, final float n3, final float[] array, final Rect rect) {
        final float[] array3 = (float[]) this.previous;
        final float dx = n - array3[0];
        final float dy = n2 - array3[1];
        final int n4 = (int) Math.ceil(Math.sqrt(dy * dy + dx * dx) / this.size);
        final float[] array2 = (float[]) this.current;
        for (int i = 1; i < n4; ++i) {
            final float n5 = (float) i / n4;
            final float squared = n5 * n5;
            final float inverse = 1.0f - n5;
            final float inverseSquared = inverse * inverse;
            final float middle = n5 * 2.0f * inverse;
            final float x = array3[0] * inverseSquared + (array2[0] * middle + squared * n);
            final float y = array3[1] * inverseSquared + (array2[1] * middle + squared * n2);
            final float z = inverseSquared * array3[2] + (middle * array2[2] + squared * n3);
            StrokeBuffer.addPoint(array, x, y, z);
        }
        StrokeBuffer.addPoint(array, n, n2, n3);
        rect.left = (int) Math.min(Math.min(array3[0], array2[0]), n);
        rect.top = (int) Math.min(Math.min(array3[1], array2[1]), n2);
        rect.right = (int) Math.ceil(Math.max(Math.max(array3[0], array2[0]), n));
        rect.bottom = (int) Math.ceil(Math.max(Math.max(array3[1], array2[1]), n2));
    }

    /**
     * Fields stay null and size zero until they are assigned directly.
     */
    public PathCurve() {}
}
