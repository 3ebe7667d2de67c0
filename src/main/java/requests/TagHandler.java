/*
 * Stores the argument in the builder's tags under the class given at construction, with no null
 * check on the value.
 */
package requests;

public final class TagHandler extends ArgumentBinder {
  public final Class type;

  public TagHandler(Class type) {
    this.type = type;
  }

  @Override public final void apply(RequestBuilder builder, Object value) {
    builder.tags.put(type, value);
  }
}
