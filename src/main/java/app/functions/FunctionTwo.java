/*
 * Function type that takes two objects and returns an object through invoke.
 */
package app.functions;

import app.base.BaseFunction;

public interface FunctionTwo extends BaseFunction {
    Object invoke(Object v1, Object v2);
}
