/*
 * A ScalarEncoder that writes a String as a JSON string when kind is 0, and a Boolean as a JSON
 * boolean for any other kind.
 */
package json.encoding;

import encoders.ScalarEncoder;
import encoders.ScalarEncoderContext;

import java.io.IOException;

public final class ValueEncoder implements ScalarEncoder {
  public final int kind;

  public ValueEncoder(int kind) {
    this.kind = kind;
  }

  @Override
  public final void encode(Object value, Object context) throws IOException {
    switch (this.kind) {
      case 0:
        String str = (String) value;
        ((ScalarEncoderContext) context).add(str);
        return;
        default:
            // A null Boolean throws NullPointerException when it is unboxed.
            Boolean bool = (Boolean) value;
            ((ScalarEncoderContext) context).add(bool.booleanValue());
    }
  }
}
