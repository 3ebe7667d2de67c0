/*
 * Appends each non-null Part argument to the request body's part list and skips null values.
 */
package requests;

import java.util.ArrayList;

import parts.Part;

public final class PartHandler extends ArgumentBinder {
  /**
   * It holds no state, so this single instance can be shared.
   */
  public static final PartHandler INSTANCE = new PartHandler();

  @Override public final void apply(RequestBuilder builder, Object value) {
    Part part = (Part) value;
    if (part != null) { // Skip null values.
      ((ArrayList) builder.body.parts).add(part);
    }
  }
}
