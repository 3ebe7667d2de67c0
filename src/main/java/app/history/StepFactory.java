package app.history;

/**
 * The half of a history step that snapshots the drawing as it is now, into the pair that brings
 * that state back.
 */
public interface StepFactory {
    CommandPair create();
}
