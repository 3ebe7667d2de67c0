/*
 * Returns the ClippedLayer given at construction, whatever its kind.
 * GradientEditor.getCustomRenderer builds it with kind 0.
 */
package app.drawing.gradient;

import app.drawing.ClippedLayer;

import com.dalnono.sketchbook.drawing.DrawingActivity;

public final class StateValueProvider implements app.providers.HistoryItem {
    public final int kind;
    public final ClippedLayer state;

    public StateValueProvider(final ClippedLayer state, final int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object getValue() {
        final ClippedLayer state = this.state;
        switch (kind) {
            case 0:
                break;
            default: {
                final int flags = DrawingActivity.flags;
                break;
            }
        }
        return state;
    }
}
