/*
 * Function type that takes six objects and returns an object through invokeSix.
 */
package app.functions;

import app.base.BaseFunction;

public interface FunctionSix extends BaseFunction {
    Object invokeSix(Object v1, Object v2, Object v3, Object v4, Object v5, Object v6);
}
