package app.actions;

/** Finishes a selection action that waited for a permission. */
public interface SelectionActionListener {
    void onSelectionAction(SelectionAction action);
}
