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
        ValueType j1 = ValueType.STRING;
        if (type.equals(j1.value)) {
            return j1;
        }
        ValueType j2 = ValueType.INTEGER;
        if (type.equals(j2.value)) {
            return j2;
        }
        ValueType j3 = ValueType.BOOLEAN;
        if (type.equals(j3.value)) {
            return j3;
        }
        ValueType j4 = ValueType.NUMBER;
        if (type.equals(j4.value)) {
            return j4;
        }
        ValueType j5 = ValueType.COLOR;
        if (type.equals(j5.value)) {
            return j5;
        }
        ValueType j6 = ValueType.URL;
        if (type.equals(j6.value)) {
            return j6;
        }
        ValueType j7 = ValueType.ARRAY;
        if (type.equals(j7.value)) {
            return j7;
        }
        ValueType j8 = ValueType.DICT;
        if (type.equals(j8.value)) {
            return j8;
        }
        return null;
    }
}
