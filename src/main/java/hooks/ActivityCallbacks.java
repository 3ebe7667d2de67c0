package hooks;

import com.dalnono.sketchbook.drawing.DrawingActivity;

/** The activity that the tool panels report to. */
public final class ActivityCallbacks {
    public final DrawingActivity activity;

    public ActivityCallbacks(DrawingActivity activity) {
        this.activity = activity;
    }
}
