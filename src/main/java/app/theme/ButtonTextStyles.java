/*
 * One J0_2 built from DefaultFactory.buttonStyleDefault when the class first loads.
 */
package app.theme;

import L.J0_2;

public abstract class ButtonTextStyles {
    public static final J0_2 buttonStyle = new J0_2(DefaultFactory.buttonStyleDefault);
}
