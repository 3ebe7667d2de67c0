/*
 * Maps each Tl ordinal to a switch case number: DATA_CHANGE 1, ANY_CHANGE 2, STATE_CHANGE 3. Any
 * other ordinal reads the default 0, which matches no numbered case.
 */
package app.ui.animation;

import A9.Tl;

public abstract class ChangeTypeOrdinalMap {
    public static final int[] $SwitchMap$A9$Tl;

    static {
        // Ordinal-to-case table for switches over Tl; constants missing at runtime are skipped.
        int[] ordinals = new int[Tl.values().length];
        try {
            ordinals[Tl.DATA_CHANGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Tl.ANY_CHANGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Tl.STATE_CHANGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$A9$Tl = ordinals;
    }
}
