/*
 * An ObjectEncoder whose behaviour depends on its kind. Kind 1 writes a Map.Entry as an object
 * with key and value fields, and every other kind throws EncodingException naming the value's
 * class; JsonValueWriter holds one as its fallback encoder.
 */
package json.encoding;

import descriptors.MapEntryDescriptors;
import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ObjectEncoder {
  public final int kind;

  public MapEntryEncoder(int kind) {
    this.kind = kind;
  }

  @Override
  public final void encode(Object value, Object context) throws IOException {
    switch (this.kind) {
      case 0:
        // getCanonicalName returns null for anonymous and local classes, and that null then
        // appears in the message.
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
      case 1:
        Map.Entry entry = (Map.Entry) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        // With JsonValueWriter as the context, the key and the value each go through encodeField,
        // so each is encoded by its type and a null may be skipped under skipNulls.
        encoderContext.add(MapEntryDescriptors.KEY, entry.getKey());
        encoderContext.add(MapEntryDescriptors.VALUE, entry.getValue());
        return;
      default:
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
  }
}
