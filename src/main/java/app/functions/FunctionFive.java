/*
 * Function type that takes five objects and returns an object through invokeFive.
 */
package app.functions;

import app.base.BaseFunction;

public interface FunctionFive extends BaseFunction {
    Object invokeFive(Object v1, Object v2, Object v3, Object v4, Object v5);
}
