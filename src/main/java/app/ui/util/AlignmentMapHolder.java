/*
 * Builds the same Alignment-to-case table as AlignmentMap in its own separate array. The mapping
 * is TOP 1, CENTER 2, BASELINE 3, BOTTOM 4, with 0 for anything unlisted.
 */
package app.ui.util;

public abstract class AlignmentMapHolder {
    public static final int[] $SwitchMap$app$ui$util$Alignment;

    static {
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
