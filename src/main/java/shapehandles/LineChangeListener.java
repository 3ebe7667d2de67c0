package shapehandles;

/**
 * Marks the line ruler's change listener (a ControllerHolder of kind 10 whose target, a
 * LineController, LineView hands the snapped line at the end of each drag).
 */
public interface LineChangeListener {
}
