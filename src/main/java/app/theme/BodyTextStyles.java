/*
 * Creates one E_2 from P_2.f and DefaultFactory.bodyStyleDefault at class load.
 */
package app.theme;

import L.E_2;
import L.P_2;

public abstract class BodyTextStyles {
    public static final E_2 bodyStyle;

    static {
        DefaultFactory fVar = DefaultFactory.bodyStyleDefault;
        bodyStyle = new E_2(P_2.f, fVar);
    }
}
