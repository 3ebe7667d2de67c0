/*
 * Function type that takes four objects and returns an object through invokeFour.
 */
package app.functions;

import app.base.BaseFunction;

public interface FunctionFour extends BaseFunction {
    Object invokeFour(Object v1, Object v2, Object v3, Object v4);
}
