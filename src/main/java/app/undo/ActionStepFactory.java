/*
 * Builds history step pairs for the canvas held by an EditorContext: each pair holds an action and
 * a new factory over the same source, and any kind other than 0 becomes kind 1 in that new
 * factory.
 */
package app.undo;

import app.canvas.CanvasData;
import app.edit.EditAction;
import app.history.StepFactory;
import app.history.CommandPair;
import app.ui.callbacks.ControllerHolder;
import app.version.EditorContext;

public final class ActionStepFactory implements StepFactory {

    /**
     * Kind 0 builds a ControllerHolder over the canvas with code 20, and any other kind builds a
     * color EditAction.
     */
    public final int kind;
    public final EditorContext source;

    public ActionStepFactory(EditorContext source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final CommandPair create() {
        switch (kind) {
            case 0: {
                // source.value is read when the pair is built; a value that is not a CanvasData
                // throws ClassCastException.
                return new CommandPair(
                        new ControllerHolder(((CanvasData) source.value), 20),
                        new ActionStepFactory(source, 0)
                );
            }
            default: {
                // Reads the color now, so the action restores the value held at creation.
                // source.value must be a CanvasData or the cast throws.
                EditAction action = new EditAction(((CanvasData) source.value).color, 2, source);
                return new CommandPair(
                        action,
                        new ActionStepFactory(source, 1)
                );
            }
        }
    }
}
