/*
 * Adds one request header whose name is fixed at construction, where a null name is rejected.
 */
package requests;

import java.util.Objects;

public final class HeaderHandler extends ArgumentBinder {
  public final String name;
  public final ValueConverter converter;

  public HeaderHandler(String name) {
    ValueConverter converter = ValueConverter.DEFAULT;

    this.name = Objects.requireNonNull(name, "name == null");
    this.converter = converter;
  }

  @Override public final void apply(RequestBuilder builder, Object value) {
    if (value == null) return; // Skip null values.
    // The value's toString becomes the header value; null arguments add nothing.
    String headerValue = value.toString();
    if (headerValue == null) return; // Skip converted null values
    builder.addHeader(name, headerValue);
  }
}
