/*
 * Wraps DefaultFactory.typographyDefault in one J0_2 created once when the class loads.
 */
package app.theme;

import L.J0_2;

public abstract class TypographyDefaults {
    public static final J0_2 defaultTypography;

    static {
        DefaultFactory settings = DefaultFactory.typographyDefault;
        defaultTypography = new J0_2(settings);
    }
}
