/*
 * Mirrors the layer being edited: action 0 flips it horizontally and any other action flips it
 * vertically. Each path takes the layer's extent from the panel's RenderContext and moves the
 * TransformationState by that extent times the current scale. It then negates one scale factor and
 * redraws both the canvas and the transformation view.
 */
package app.drawing.gradient;

import android.view.View;

import app.bridge.RenderContext;
import state.TransformState;
import transform.TransformationState;

public final class ToolNudgeClickListener implements View.OnClickListener {
    public final int action;
    public final AdjustmentPanel owner;
    public final TransformationState touchTransform;

    public ToolNudgeClickListener(AdjustmentPanel owner, TransformationState touchTransform, int action) {
        this.action = action;
        this.owner = owner;
        this.touchTransform = touchTransform;
    }

    @Override
    public final void onClick(View v)
    {
        switch (action) {
            case 0: {
                // Flip horizontally, shifting by the scaled layer width along the rotated x axis
                final AdjustmentPanel tool = owner;
                final RenderContext box = tool.getDrawingContext();
                final float size = box.right.get() - box.left.get();
                final TransformationState viewer = this.touchTransform;
                final TransformState state = viewer.state;
                final float startX = state.getTranslationX();
                final float startY = state.getTranslationY();
                // Scale is read before it is negated, so the shift uses the size before the flip.
                // For example, scale 2, width 100 and rotation 0 shift by (200, 0).
                final float scaled = state.getScaleX() * size;
                final double toRadians = Math.toRadians(state.getRotation());
                final double distance = scaled;
                // The startX and startY terms cancel, so only the rotated offset moves the layer.
                viewer.translateBy((float) (Math.cos(toRadians) * distance) + startX - startX, (float) (Math.sin(toRadians) * distance) + startY - startY);
                state.setScale(state.getScaleX() * -1.0f, state.getScaleY());
                tool.invalidateCanvas();
                tool.transformationView.invalidate(); return;
            }
        }
        // Flip vertically, shifting by the scaled layer height along the rotated y axis
        final AdjustmentPanel tool = owner;
        final RenderContext box = tool.getDrawingContext();
        final float size = box.bottom.get() - box.top.get();
        final TransformationState viewer = this.touchTransform;
        final TransformState state = viewer.state;
        final float startX = state.getTranslationX();
        final float startY = state.getTranslationY();
        final float scaled = state.getScaleY() * size;
        final double toRadians = Math.toRadians(state.getRotation());
        final double distance = scaled;
        // The shift is (-sin, cos) times the scaled height. For example, rotation 90 and a scaled
        // height of 50 move the layer by (-50, 0).
        viewer.translateBy(startX - (float) (Math.sin(toRadians) * distance) - startX, (float) (Math.cos(toRadians) * distance) + startY - startY);
        state.setScale(state.getScaleX(), state.getScaleY() * -1.0f);
        tool.invalidateCanvas();
        tool.transformationView.invalidate();
    }
}
