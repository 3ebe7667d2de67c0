/*
 * Three T_2 constants created at class load; medium and slow each get their own p_2 instance.
 */
package app.theme;

import z.T_2;

public abstract class AnimationSpecs {
    public static final T_2 fastAnimation = new T_2(120, z.s_2.a, 0);
    public static final T_2 mediumAnimation = new T_2(150, new z.p_2(0.6f), 0);
    public static final T_2 slowAnimation = new T_2(120, new z.p_2(0.6f), 0);
}
