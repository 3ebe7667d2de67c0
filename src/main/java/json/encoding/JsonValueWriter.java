/*
 * Streams objects as JSON through android.util.JsonWriter and serves as both the object context
 * and the scalar context handed to registered encoders. encodeValue chooses a form by type in a
 * fixed order: null, numbers, Base64 for byte arrays, JSON arrays for other arrays and
 * collections, objects for String-keyed maps, then registered object encoders, registered scalar
 * encoders, enums, and finally the fallback encoder. Field adds write a name and then recurse, so
 * encoders call back into this writer and the nesting follows the object graph. Most writes call
 * checkActive first.
 */
package json.encoding;

import android.util.Base64;
import android.util.JsonWriter;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ScalarEncoder;
import encoders.ScalarEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonValueWriter implements ObjectEncoderContext, ScalarEncoderContext {
  /**
   * Set to true in the constructor; checkActive throws only when it is false.
   */
  public final boolean active;
  /**
   * When true, a field whose value is null is left out entirely instead of being written as null;
   * see encodeField.
   */
  public final boolean skipNulls;
  public final JsonWriter writer;
  /**
   * Keyed by exact runtime class, because lookups use getClass(); a subclass of a registered class
   * therefore finds no encoder here.
   */
  public final HashMap objectEncoders;
  public final HashMap valueEncoders;
  /**
   * Used for objects that match no other case.
   */
  public final MapEntryEncoder fallbackEncoder;

  public JsonValueWriter(
      Writer writer,
      HashMap objectEncoders,
      HashMap valueEncoders,
      MapEntryEncoder fallbackEncoder,
      boolean skipNulls) {
    this.active = true;
    // Wraps the given Writer; nothing in this class flushes or closes it.
    this.writer = new JsonWriter(writer);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.skipNulls = skipNulls;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor descriptor, double value) throws IOException {
    // Each field writes its name and then its value, in that order, because JsonWriter needs a
    // name before each value inside an object.
    String str = descriptor.name;
    checkActive();
    JsonWriter jsonWriter = this.writer;
    jsonWriter.name(str);
    checkActive();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public final ScalarEncoderContext add(String str) throws IOException {
    checkActive();
    this.writer.value(str);
    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor descriptor, int value) throws IOException {
    String str = descriptor.name;
    checkActive();
    JsonWriter jsonWriter = this.writer;
    jsonWriter.name(str);
    checkActive();
    // Widened to long, so JsonWriter writes it without a decimal point; for example, 3 is written
    // as 3, not 3.0.
    jsonWriter.value((long) value);
    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor descriptor, long value) throws IOException {
    String str = descriptor.name;
    checkActive();
    JsonWriter jsonWriter = this.writer;
    jsonWriter.name(str);
    checkActive();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor descriptor, boolean value) throws IOException {
    String str = descriptor.name;
    checkActive();
    JsonWriter jsonWriter = this.writer;
    jsonWriter.name(str);
    checkActive();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public final ScalarEncoderContext add(boolean value) throws IOException {
    checkActive();
    this.writer.value(value);
    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor descriptor, Object obj) throws IOException {
    String str = descriptor.name;
    encodeField(obj, str);
    return this;
  }

  /**
   * Writes obj as one JSON value and returns this for chaining. The order of the type checks
   * decides the form, so an enum registered in valueEncoders is written by its encoder, not by its
   * name.
   */
  public final JsonValueWriter encodeValue(Object obj) throws IOException {
    if (obj == null) {
      this.writer.nullValue();
      return this;
    } else if (obj instanceof Number) {
      this.writer.value((Number) obj);
      return this;
    } else if (obj.getClass().isArray()) {
      // A byte array becomes a single Base64 string with no line breaks, not a JSON array; for
      // example, the bytes 1, 2, 3 encode as AQID.
      if (obj instanceof byte[]) {
        byte[] bytes = (byte[]) obj;
        checkActive();
        this.writer.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
      } else {
        this.writer.beginArray();

        if (obj instanceof int[]) {
          for (int assignedValue : (int[]) obj) {
            this.writer.value(assignedValue);
          }
        } else if (obj instanceof long[]) {
          for (long longValue : (long[]) obj)   {
            checkActive();
            this.writer.value(longValue);
          }
        } else if (obj instanceof double[]) {
          for (double d : (double[]) obj) {
            this.writer.value(d);
          }
        } else if (obj instanceof boolean[]) {
          for (boolean d : (boolean[]) obj) {
            this.writer.value(d);
          }
        } else if (obj instanceof Number[]) {
          // Boxed elements recurse one by one, so a null element is written as null.
          for (Number number : (Number[]) obj) {
            encodeValue(number);
          }
        } else {
          // The remaining arrays are cast to Object[], and each element recurses, so nested arrays
          // become nested JSON arrays.
          for (Object o : (Object[]) obj) {
            encodeValue(o);
          }
        }

        this.writer.endArray();
      }
      return this;
    } else if (obj instanceof Collection) {
      Collection<?> collection = (Collection<?>) obj;
      this.writer.beginArray();
      // Elements are written in the collection's iteration order.
      Iterator<?> it = collection.iterator();
      while (it.hasNext()) {
        encodeValue(it.next());
      }
      this.writer.endArray();
      return this;
    } else if (obj instanceof Map) {
      Map<?,?> map = (Map<?,?>) obj;
      this.writer.beginObject();
      // Entries become fields named by their keys, in the map's iteration order, and null values
      // follow the skipNulls rule in encodeField.
      for (Map.Entry<?,?> entry : map.entrySet()) {
        Object key = entry.getKey();
        try {
          String str = (String) key;
          encodeField(entry.getValue(), str);
        } catch (ClassCastException exception) {
          throw new EncodingException(
              String.format(
                  "Only String keys are currently supported in maps, got %s of type %s instead.",
                  key, key.getClass()),
              exception);
        }
      }
      this.writer.endObject();
      return this;
    } else {
      Class<?> objectClass = obj.getClass();
      // A registered object encoder writes its fields inside an object that is opened before it
      // runs and closed after it, so the encoder only adds fields.
      ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(objectClass);
      if (objectEncoder != null) {
        this.writer.beginObject();
        objectEncoder.encode(obj, this);
        this.writer.endObject();
        return this;
      }
      Class<?> valueClass = obj.getClass();
      // A scalar encoder gets no surrounding object and writes its value through this context's
      // bare add methods.
      ScalarEncoder valueEncoder = (ScalarEncoder) this.valueEncoders.get(valueClass);
      if (valueEncoder != null) {
        valueEncoder.encode(obj, this);
        return this;
      } else if (obj instanceof Enum) {
        // Enums that implement NumberedEnum are written as their number; other enums are written
        // as their constant name, so a constant RED becomes the string RED.
        if (obj instanceof NumberedEnum) {
          int number = ((NumberedEnum) obj).getNumber();
          checkActive();
          this.writer.value(number);
          return this;
        }
        String name = ((Enum) obj).name();
        checkActive();
        this.writer.value(name);
        return this;
      } else {
        this.writer.beginObject();
        this.fallbackEncoder.encode(obj, this);
        throw null;
      }
    }
  }
  /**
   * Writes one named field. With skipNulls set, a null value writes nothing, not even the name;
   * otherwise the name is followed by a JSON null.
   */
  public final JsonValueWriter encodeField(Object obj, String str) throws IOException {
    if (this.skipNulls) {
      if (obj == null) {
        return this;
      } else {
        checkActive();
        this.writer.name(str);
        encodeValue(obj);
        return this;
      }
    } else {
      checkActive();
      this.writer.name(str);
      if (obj == null) {
        this.writer.nullValue();
        return this;
      } else {
        encodeValue(obj);
        return this;
      }
    }
  }
  /**
   * Guards the writes that call it by throwing IllegalStateException once active is false.
   */
  public final void checkActive() {
    if (!this.active) {
      throw new IllegalStateException(
          "Parent context used since this context was created. Cannot use this context anymore.");
    }
  }
}
