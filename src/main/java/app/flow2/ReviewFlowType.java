/*
 * Two review flow kinds, each carrying a fixed lowercase string returned by getValue. getEntries
 * returns the one object built from values() when the enum loads.
 */
package app.flow2;

import org.jetbrains.annotations.NotNull;

public enum ReviewFlowType {
    DIALOG("dialog"),
    IN_APP_REVIEW("in_app_review");

    private static final xb.a_2 entries = x1.c_2.b(values());
    @NotNull
    private final String value;

    ReviewFlowType(String value) {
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
