/*
 * Four purchase hold states, each paired with a lowercase string returned by getValue. getEntries
 * returns one object built from values() when the enum is initialized.
 */
package app.flow2;

import org.jetbrains.annotations.NotNull;

public enum PurchaseHoldState {
    UNKNOWN("unknown"),
    HOLD("hold"),
    RECOVERED("recovered"),
    CANCELLED("cancelled");

    private static final xb.a_2 entries = x1.c_2.b(values());
    @NotNull
    private final String value;

    PurchaseHoldState(String value) {
        this.value = value;
    }

    @NotNull
    public static xb.a_2 getEntries() {
        return entries;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }
}
