/*
 * Maps DateUnit ordinals to case numbers, WEEK_BASED_YEARS to 1 and QUARTER_YEARS to 2, and every
 * other ordinal reads 0. The array is sized when the class loads.
 */
package app.time;

public abstract class DateUnitSwitchMap {
    public static final int[] $SwitchMap$app$time$DateUnit = new int[DateUnit.values().length];

    static {
        // Constants missing at runtime are skipped
        try {
            $SwitchMap$app$time$DateUnit[DateUnit.WEEK_BASED_YEARS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$time$DateUnit[DateUnit.QUARTER_YEARS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
