/*
 * Adds the argument's string form as a query name with no value, passing along the encoded flag;
 * null arguments add nothing.
 */
package requests;

public final class QueryNameHandler extends ArgumentBinder {
  public final boolean encoded;

  public QueryNameHandler(boolean encoded) {
    this.encoded = encoded;
  }

  @Override public final void apply(RequestBuilder builder, Object value) {
    if (value == null) return; // Skip null values.
    builder.addQuery(value.toString(), null, encoded);
  }
}
