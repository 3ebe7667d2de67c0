/*
 * Creates two providers at class load from DefaultFactory defaults: a J0_2 and an E_2 that also
 * takes P_2.f.
 */
package app.theme;

import L.E_2;
import L.J0_2;
import L.P_2;

public abstract class TextStyleDefaults {
    public static final J0_2 headlineStyle;
    public static final E_2 bodyTextStyle;

    static {
        headlineStyle = new J0_2(DefaultFactory.headlineStyleDefault);
        bodyTextStyle = new E_2(P_2.f, DefaultFactory.bodyTextStyleDefault);
    }
}
