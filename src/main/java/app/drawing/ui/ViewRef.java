package app.drawing.ui;

/** The activity that hosts the view-model fragment and receives its session. */
public interface ViewRef {
}
