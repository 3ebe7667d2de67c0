/*
 * Maps each G4_2 ordinal to a switch case number: SET 1, SCALE 2, NATIVE 3, NO_ANIMATION 4. Any
 * other ordinal keeps the array's default 0, which selects no numbered case.
 */
package app.ui.animation;

import A9.G4_2;

public abstract class AnimationTypeOrdinalMap {
    public static final int[] $SwitchMap$A9$G4_2;

    static {
        // Ordinal-to-case table for switches over G4_2; constants missing at runtime are skipped.
        int[] ordinals = new int[G4_2.values().length];
        try {
            ordinals[G4_2.SET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[G4_2.SCALE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[G4_2.NATIVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[G4_2.NO_ANIMATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$A9$G4_2 = ordinals;
    }
}
