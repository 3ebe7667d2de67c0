package app.history;

/**
 * One history step: a change waiting to be applied (action) and the factory that snapshots the
 * state it replaces. An undo entry is the pair that restores an earlier state; applying it gives
 * the redo entry, and the other way round. A composite (steps) applies its parts in order.
 */
public final class CommandPair {
    public final StepAction action;
    public final StepFactory factory;
    /** The memory the step holds, in bytes (0 where the caller gave none). */
    public final long bytes;
    public final CommandPair[] steps;

    public CommandPair(StepAction action, StepFactory factory) {
        this(action, factory, 0L);
    }

    public CommandPair(StepAction action, StepFactory factory, long bytes) {
        this.action = action;
        this.factory = factory;
        this.bytes = bytes;
        this.steps = null;
    }

    public CommandPair(CommandPair... steps) {
        long sum = 0;
        for (CommandPair step : steps) {
            sum += step.bytes;
        }
        this.action = null;
        this.factory = null;
        this.bytes = sum;
        this.steps = steps;
    }

    /**
     * Snapshots the current state, then applies the change; returns the snapshot, the pair that
     * brings back the state before. A composite's parts are inverted in reverse order.
     */
    public CommandPair inverse() {
        if (steps != null) {
            CommandPair[] inverses = new CommandPair[steps.length];
            for (int i = 0; i < steps.length; i++) {
                inverses[steps.length - 1 - i] = steps[i].inverse();
            }
            return new CommandPair(inverses);
        }
        CommandPair opposite = factory.create();
        action.undo();
        return opposite;
    }

    /** Applies the change without recording it. */
    public void execute() {
        inverse().dispose();
    }

    /**
     * Called when the history lets the step go. Its bitmaps are left to the garbage collector: a
     * region copy can still be held by the code that made it (a selection's pixels, a new layer).
     */
    public void dispose() {
    }
}
