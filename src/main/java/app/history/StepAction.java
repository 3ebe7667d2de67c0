package app.history;

/**
 * The half of a history step that changes the drawing: it puts back the state the step holds.
 */
public interface StepAction {
    void undo();
}
