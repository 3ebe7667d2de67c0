package app.drawing.ui;

import androidx.activity.OnBackPressedCallback;

import app.drawing.gradient.ToolPanel;
import app.premium.ConfirmDialog;
import com.dalnono.sketchbook.drawing.DrawingActivity;

/**
 * Back in the editor (kind 4): an open panel closes first; otherwise a changed drawing asks to be
 * saved or discarded (DrawingResultHandler's save mode) and an unchanged one just closes.
 */
public final class BackPressHandler extends OnBackPressedCallback {
    public final DrawingActivity activity;
    public final int kind;

    public BackPressHandler(DrawingActivity activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        DrawingActivity activity = this.activity;
        if (activity.activeController != null) {
            activity.activeController.exit(null);
        } else if (!activity.attachedPanels.isEmpty()) {
            for (ToolPanel panel : activity.attachedPanels) {
                panel.exit(null);
            }
        } else if (activity.drawingView != null && activity.isToolPanelOpen()) {
            activity.hideToolPanel();
        } else if (activity.drawingSession != null && activity.drawingSession.changed) {
            activity.showDialog(new ConfirmDialog(), new DrawingResultHandler(activity, DrawingResultHandler.MODE_SAVE), null);
        } else {
            activity.finish();
        }
    }
}
