/*
 * Function type taking three Boolean flags, a Spec, a FunctionOne callback, a Comparable key, a
 * Payload, a RenderContext and an Integer index.
 */
package app.functions;

import app.base.BaseFunction;
import app.base.Payload;
import app.state.RenderContext;

public interface FunctionNine extends BaseFunction {
    Object invokeNine(Boolean flag1, Boolean flag2, Spec spec, FunctionOne callback,
                      Boolean flag3, Comparable key,
                      Payload payload, RenderContext state, Integer index);
}
