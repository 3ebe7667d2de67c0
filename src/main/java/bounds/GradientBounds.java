package bounds;

import com.dalnono.sketchbook.drawing.DrawingActivity;

/** The activity whose drawing view bounds the tool panels' work. */
public final class GradientBounds {
    public final DrawingActivity activity;

    public GradientBounds(DrawingActivity activity) {
        this.activity = activity;
    }
}
