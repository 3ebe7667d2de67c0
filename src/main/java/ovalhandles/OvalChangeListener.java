package ovalhandles;

/**
 * Marks the oval ruler's change listener (a ControllerHolder of kind 8 whose target, a TypedHolder
 * of kind 10, OvalView hands a copy of the oval at the end of each drag).
 */
public interface OvalChangeListener {
}
