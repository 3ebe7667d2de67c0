/*
 * Abstract raw HashMap subtype that adds no members of its own.
 */
package app.drawing.brush;

import java.util.HashMap;

public abstract class ParameterMap extends HashMap {
}
