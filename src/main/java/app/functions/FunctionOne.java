/*
 * Function type that maps a single object to a result through invoke.
 */
package app.functions;

import app.base.BaseFunction;

public interface FunctionOne extends BaseFunction {
    Object invoke(Object v);
}
