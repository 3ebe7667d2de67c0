/*
 * Function type that takes three objects and returns an object through invoke.
 */
package app.functions;

import app.base.BaseFunction;

public interface FunctionThree extends BaseFunction {
    Object invoke(Object v1, Object v2, Object v3);
}
