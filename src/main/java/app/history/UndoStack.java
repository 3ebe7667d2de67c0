package app.history;

import java.util.ArrayList;

/**
 * The drawing's history: the steps to undo and the steps to redo, the last of each list first.
 */
public final class UndoStack {
    public final ArrayList<CommandPair> undoStack = new ArrayList<>();
    public final ArrayList<CommandPair> redoStack = new ArrayList<>();

    public void push(ArrayList<CommandPair> list, CommandPair step) {
        list.add(step);
    }

    /** A change already made: its undo step goes on the undo list, and the redo list empties. */
    public void record(CommandPair undoStep) {
        for (CommandPair step : redoStack) {
            step.dispose();
        }
        redoStack.clear();
        push(undoStack, undoStep);
    }

    /** Makes the change and records the step that undoes it. */
    public void execute(CommandPair change) {
        record(change.inverse());
        change.dispose();
    }
}
