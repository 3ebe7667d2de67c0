/*
 * Function type taking a Boolean flag, a value, two functions, a RenderContext and an Integer.
 */
package app.functions;

import app.base.BaseFunction;
import app.state.RenderContext;

public interface FunctionFlagged extends BaseFunction {
    Object invokeWithFlag(Boolean flag, Object value, BaseFunction fn1, BaseFunction fn2, RenderContext state, Integer extra);
}
