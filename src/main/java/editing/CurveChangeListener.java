package editing;

/**
 * Marks the curve ruler's change listener (a ControllerHolder of kind 7 whose target, a ViewHelper
 * of kind 10, CurveView hands a copy of the curve at the end of each drag).
 */
public interface CurveChangeListener {
}
