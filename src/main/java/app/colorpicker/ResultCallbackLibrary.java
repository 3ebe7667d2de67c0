// Kinds of ResultCallback that no code in the build constructs, moved here unchanged and left out
// of the build: 1 sets a gradient node's color (the gradient editor, E12, is out of the build),
// the kinds above 2 go to a gesture handler.
package app.colorpicker;

import app.gesture.GestureHandler;
import app.gradient.GradientNode;

public final class ResultCallback {
    public final int kind;
    public final Object target;

    public ResultCallback(Object owner, int kind) {
        this.kind = kind;
        this.target = owner;
    }

    public final void onSelected(int value) {
        switch (kind) {
            case 1: {
                GradientNode node = (GradientNode) target;
                node.color = value;
                return;
            }
            default: {
                // Every kind above 2 lands here, so target must be a GestureHandler or the cast
                // throws.
                GestureHandler handler = (GestureHandler) target;
                handler.applyColor(value);
                return;
            }
        }
    }
}
