/*
 * Builds captionStyle once at class load from P_2.f and DefaultFactory.captionStyleDefault.
 */
package app.theme;

import L.E_2;
import L.P_2;

public abstract class CaptionTextStyles {
    public static final E_2 captionStyle;

    static {
        DefaultFactory fVar = DefaultFactory.captionStyleDefault;
        captionStyle = new E_2(P_2.f, fVar);
    }
}
