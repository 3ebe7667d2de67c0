/*
 * Builds three ordinal-to-case tables, one each for the enums Hj, Ec_2 and Ej, so switches over
 * them use fixed numbers starting at 1. Each array is sized from its enum's values().length. A
 * constant that is not listed, or whose lookup raises NoSuchFieldError, stays at 0, which a switch
 * sees as no matching case.
 */
package app.ui.util;

import A9.Ec_2;
import A9.Ej;
import A9.Hj;

public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$A9$Hj;
    public static final int[] $SwitchMap$A9$Ec_2;
    public static final int[] $SwitchMap$A9$Ej;

    static {
        // Hj: NORMAL maps to 1 and REVERSED to 2.
        int[] is = new int[Hj.values().length];
        try {
            is[Hj.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Hj.REVERSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$A9$Hj = is;
        // Ec_2: SINGLE maps to 1 and NONE to 2.
        int[] is1 = new int[Ec_2.values().length];
        try {
            is1[Ec_2.SINGLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is1[Ec_2.NONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$A9$Ec_2 = is1;
        // Ej: NONE 1, BUTTON 2, IMAGE 3, TEXT 4, AUTO 5.
        int[] is2 = new int[Ej.values().length];
        try {
            is2[Ej.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is2[Ej.BUTTON.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is2[Ej.IMAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is2[Ej.TEXT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is2[Ej.AUTO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$A9$Ej = is2;
    }
}
