/*
 * Shared shape constants: two F_2 instances built at class load, plus fixed minimum width, minimum
 * height and border width.
 */
package app.theme;

import D.F_2;

public abstract class ShapeDefaults {
    public static final F_2 smallShape;
    public static final float minWidth = 64;
    public static final float minHeight = 36;
    public static final float borderWidth = 1;
    public static final F_2 mediumShape;

    static {
        smallShape = new F_2(16, 8, 16, 8);
        mediumShape = new F_2(8, 8, 8, 8);
    }
}
