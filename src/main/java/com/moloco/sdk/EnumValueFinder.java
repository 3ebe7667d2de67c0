/*
 * Turns a wire number into an enum constant, with the enum type picked once at construction by an
 * index that follows the same scheme as EnumVerifier.
 */
package com.moloco.sdk;

import com.google.protobuf.Internal;

public final class EnumValueFinder implements Internal.EnumLiteMap {
    // Selects which enum type numbers are resolved against.
    public final int index;

    public EnumValueFinder(int i) {
        this.index = i;
    }

    @Override
    public final Internal.EnumLite findValueByNumber(int i) {
        // Indexes 0 to 7 each pick one type, and any other index falls back to Unknown. For
        // example, index 3 with number n returns Quality.forNumber(n).
        switch (this.index) {
            case 0:
                return Platform.forNumber(i);
            case 1:
                return Category.forNumber(i);
            case 2:
                return Status.forNumber(i);
            case 3:
                return Quality.forNumber(i);
            case 4:
                return Format.forNumber(i);
            case 5:
                return Source.forNumber(i);
            case 6:
                return Mode.forNumber(i);
            case 7:
                return OsType.forNumber(i);
            default:
                return Unknown.forNumber(i);
        }
    }
}
