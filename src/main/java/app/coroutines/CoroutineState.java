/*
 * Three constants; getEntries returns an xb.a_2 built once from values() at class initialization.
 */
package app.coroutines;

import org.jetbrains.annotations.NotNull;

public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    private static final xb.a_2 $ENTRIES = x1.c_2.b(values());

    @NotNull
    public static xb.a_2 getEntries() {
        return $ENTRIES;
    }
}
