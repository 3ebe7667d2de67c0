package web.css;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * The selection's shape (SelectionPanel, SelectionView, MergeResult): clipPath is the selected
 * area, shapePath a scratch path for the clip methods, and active inverts the selection. The
 * CSS-parser role of this class is in CssParserLibrary.java.
 */
public final class CssParser {
    // The selected area.
    public Object clipPath;
    // A scratch path for the clip methods.
    public Object shapePath;
    public boolean active;

    /**
     * Allocates the clip path and the scratch shape path used by the clip methods.
     */
    public CssParser() {
        this.clipPath = new Path();
        this.shapePath = new Path();
    }

    public void clipOval(float left, float top, float right, float bottom, Path.Op op) {
        // The scratch path is reset so no earlier shape leaks into this clip.
        Path shape = (Path) this.shapePath;
        shape.reset();
        shape.addOval(left, top, right, bottom, Path.Direction.CW);
        combineClip(shape, op);
    }

    public void clipRect(float left, float top, float right, float bottom, Path.Op op) {
        Path shape = (Path) this.shapePath;
        shape.reset();
        shape.addRect(left, top, right, bottom, Path.Direction.CW);
        combineClip(shape, op);
    }

    /**
     * Builds a width x height rectangle from the origin, e.g. 100 x 50 gives (0,0)-(100,50). When
     * active, the clip is inverted: the result keeps only the part outside the clip path.
     */
    public void clipToRect(int width, int height, Path path) {
        path.reset();
        path.addRect(0.0F, 0.0F, width, height, Path.Direction.CW);
        if (this.active) {
            path.op((Path) this.clipPath, Path.Op.DIFFERENCE);
        } else {
            path.op((Path) this.clipPath, Path.Op.INTERSECT);
        }
    }

    public void combineClip(Path path, Path.Op op) {
        ((Path) this.clipPath).op(path, op);
    }

    public void transformPath(Matrix matrix) {
        ((Path) this.clipPath).transform(matrix);
    }
}
