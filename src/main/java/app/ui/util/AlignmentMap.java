/*
 * Maps each Alignment ordinal to a fixed case number so a switch does not depend on declaration
 * order: TOP 1, CENTER 2, BASELINE 3, BOTTOM 4.
 */
package app.ui.util;

public abstract class AlignmentMap {
    public static final int[] $SwitchMap$app$ui$util$Alignment;

    static {
        // The array is sized from values().length. Any constant without an entry here, or one
        // whose lookup raised NoSuchFieldError, keeps the value 0.
        int[] is = new int[Alignment.values().length];
        try {
            is[Alignment.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Alignment.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[Alignment.BASELINE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[Alignment.BOTTOM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ui$util$Alignment = is;
    }
}
