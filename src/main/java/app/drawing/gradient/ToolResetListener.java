/*
 * Acts as both touch listener and slider progress listener for an AdjustmentPanel. A touch redraws
 * the canvas and, when a control is selected, hides the controls panel, clears its tint and
 * deselects it. Any progress change reapplies the slider value.
 */
package app.drawing.gradient;

import android.view.View;
import android.widget.ImageView;

import app.listeners.SeekBarAdapter;
import listeners.TouchListener;

public final class ToolResetListener implements TouchListener, SeekBarAdapter.ProgressListener {
    public final AdjustmentPanel owner;

    public ToolResetListener(AdjustmentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onTouch()
    {
        AdjustmentPanel tool = this.owner;
        tool.invalidateCanvas();
        if (tool.selectedControl != null) {
            tool.controlsPanel.setVisibility(View.GONE);
            ((ImageView)tool.selectedControl).setColorFilter(null);
            tool.selectedControl.setSelected(false);
            tool.selectedControl = null;
        }
        tool.transformationView.invalidate();
    }

    @Override
    public void onProgressChanged(int progressValue, boolean fromUser)
    {
        this.owner.applySliderValue();
    }
}
