/*
 * Engine contract combining D_2 with Closeable; it declares no members.
 */
package app.engine;

import Nb.D_2;

import java.io.Closeable;

public interface Engine extends D_2, Closeable {
}
