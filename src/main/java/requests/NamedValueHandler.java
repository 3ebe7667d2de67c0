/*
 * Adds one named argument to a request as a form field or a query parameter, passing the encoded
 * flag on to the builder.
 */
package requests;

import java.util.Objects;

public final class NamedValueHandler extends ArgumentBinder {
  public final int kind;    // 0 = field, otherwise query
  public final String name;
  public final ValueConverter converter;
  public final boolean encoded;

  public NamedValueHandler(String name, int kind, boolean encoded) {
    this.kind = kind;
    ValueConverter converter = ValueConverter.DEFAULT;
    this.name = Objects.requireNonNull(name, "name == null");
    this.converter = converter;
    this.encoded = encoded;
  }

  @Override public final void apply(RequestBuilder builder, Object value) {
    if (value == null) return; // Skip null values.
    String convertedValue = value.toString();
    if (convertedValue == null) return; // Skip converted null values
    // Kind 0 selects addField; any other kind, not just 1, selects addQuery.
    if (kind == 0) {
      builder.addField(name, convertedValue, encoded);
    } else {
      builder.addQuery(name, convertedValue, encoded);
    }
  }
}
