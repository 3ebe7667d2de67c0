package app.bundle;

/**
 * Maps a type name back to the corresponding {@link ValueType} constant.
 */
public final class TypeParser {

    /**
     * Returns the {@link ValueType} constant whose value matches {@code type}, or null if none does.
     */
    public static ValueType fromName(final String type) {
        // Type names are checked in this order and the first match wins. A null type throws
        // NullPointerException, and an unknown name returns null.
        if (type.equals(ValueType.STRING.value)) {
            return ValueType.STRING;
        }
        if (type.equals(ValueType.INTEGER.value)) {
            return ValueType.INTEGER;
        }
        if (type.equals(ValueType.BOOLEAN.value)) {
            return ValueType.BOOLEAN;
        }
        if (type.equals(ValueType.NUMBER.value)) {
            return ValueType.NUMBER;
        }
        if (type.equals(ValueType.COLOR.value)) {
            return ValueType.COLOR;
        }
        if (type.equals(ValueType.URL.value)) {
            return ValueType.URL;
        }
        if (type.equals(ValueType.ARRAY.value)) {
            return ValueType.ARRAY;
        }
        if (type.equals(ValueType.DICT.value)) {
            return ValueType.DICT;
        }
        return null;
    }
}
