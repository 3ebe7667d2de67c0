/*
 * Interface with no methods of its own, adding only the BaseFunction type.
 */
package app.functions;

import app.base.BaseFunction;

public interface MarkerFunction extends BaseFunction {
}
