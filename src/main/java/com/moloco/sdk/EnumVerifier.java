/*
 * Tells the protobuf-lite runtime whether an enum wire number is defined for one enum type, picked
 * by the same index scheme as EnumValueFinder. The nine shared constants cover indexes 0 to 8.
 * isInRange delegates to the chosen type's forNumber and treats a null result as out of range.
 */
package com.moloco.sdk;

import com.google.protobuf.Internal;

public final class EnumVerifier implements Internal.EnumVerifier {
    public static final EnumVerifier VALUE_0 = new EnumVerifier(0);
    public static final EnumVerifier VALUE_1 = new EnumVerifier(1);
    public static final EnumVerifier VALUE_2 = new EnumVerifier(2);
    public static final EnumVerifier VALUE_3 = new EnumVerifier(3);
    public static final EnumVerifier VALUE_4 = new EnumVerifier(4);
    public static final EnumVerifier VALUE_5 = new EnumVerifier(5);
    public static final EnumVerifier VALUE_6 = new EnumVerifier(6);
    public static final EnumVerifier VALUE_7 = new EnumVerifier(7);
    /**
     * Index 8 has no case of its own, so like any index outside 0 to 7 it checks against Unknown.
     */
    public static final EnumVerifier VALUE_8 = new EnumVerifier(8);
    // Selects which enum type numbers are checked against.
    public final int index;

    public EnumVerifier(int i) {
        this.index = i;
    }

    @Override
    public final boolean isInRange(int i) {
        // For example, VALUE_7.isInRange(n) is true only when OsType.forNumber(n) returns a
        // constant rather than null.
        switch (this.index) {
            case 0:
                return Platform.forNumber(i) != null;
            case 1:
                return Category.forNumber(i) != null;
            case 2:
                return Status.forNumber(i) != null;
            case 3:
                return Quality.forNumber(i) != null;
            case 4:
                return Format.forNumber(i) != null;
            case 5:
                return Source.forNumber(i) != null;
            case 6:
                return Mode.forNumber(i) != null;
            case 7:
                return OsType.forNumber(i) != null;
            default:
                return Unknown.forNumber(i) != null;
        }
    }
}
