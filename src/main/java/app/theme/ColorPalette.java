/*
 * Holds one theme's twelve colors and its light flag. The constructor wraps each color long in a
 * c0.p_2, and the flag in a Boolean. It passes each wrapped value through L.p_2.D with the same
 * P_2.f argument and keeps the resulting X_2 holders in final fields. Readers get values back
 * through getValue(), casting and then unwrapping: colors come from field a of the c0.p_2, the
 * flag from the Boolean. Four accessors cover onSurface, primary, surface and isLight. toString
 * reads every holder.
 */
package app.theme;

import L.P_2;
import L.X_2;

public final class ColorPalette {
    /**
     * These holder references are final and assigned once in the constructor; values are always
     * read through getValue() rather than cached here.
     */
    public final X_2 background;
    public final X_2 error;
    public final X_2 isLight;
    public final X_2 onBackground;
    public final X_2 onError;
    public final X_2 onPrimary;
    public final X_2 onSecondary;
    public final X_2 onSurface;
    public final X_2 primary;
    public final X_2 primaryVariant;
    public final X_2 secondary;
    public final X_2 secondaryVariant;
    public final X_2 surface;

    /**
     * Parameter order differs from field declaration order. The order is the four primary and
     * secondary colors, then background, surface and error, then the five on-colors, then isLight.
     * For example, the seventh long is error and the twelfth is onError.
     */
    public ColorPalette(long primary, long primaryVariant, long secondary, long secondaryVariant, long background, long surface, long error, long onPrimary, long onSecondary, long onBackground, long onSurface, long onError, boolean isLight) {
        // primary goes through a named local while the others are built inline; every field goes
        // through the same c0.p_2 and L.p_2.D steps.
        c0.p_2 primaryColor = new c0.p_2(primary);
        P_2 structuralEqualityPolicy = P_2.f;
        this.primary = L.p_2.D(primaryColor, structuralEqualityPolicy);
        this.primaryVariant = L.p_2.D(new c0.p_2(primaryVariant), structuralEqualityPolicy);
        this.secondary = L.p_2.D(new c0.p_2(secondary), structuralEqualityPolicy);
        this.secondaryVariant = L.p_2.D(new c0.p_2(secondaryVariant), structuralEqualityPolicy);
        this.background = L.p_2.D(new c0.p_2(background), structuralEqualityPolicy);
        this.surface = L.p_2.D(new c0.p_2(surface), structuralEqualityPolicy);
        this.error = L.p_2.D(new c0.p_2(error), structuralEqualityPolicy);
        this.onPrimary = L.p_2.D(new c0.p_2(onPrimary), structuralEqualityPolicy);
        this.onSecondary = L.p_2.D(new c0.p_2(onSecondary), structuralEqualityPolicy);
        this.onBackground = L.p_2.D(new c0.p_2(onBackground), structuralEqualityPolicy);
        this.onSurface = L.p_2.D(new c0.p_2(onSurface), structuralEqualityPolicy);
        this.onError = L.p_2.D(new c0.p_2(onError), structuralEqualityPolicy);
        // isLight is stored as a boxed Boolean, not a c0.p_2. Readers must cast it to Boolean, as
        // isLightTheme does, because a c0.p_2 cast would throw ClassCastException.
        this.isLight = L.p_2.D(Boolean.valueOf(isLight), structuralEqualityPolicy);
    }

    /**
     * Each color accessor casts the holder's value to c0.p_2 and returns its long field a.
     */
    public final long getOnSurface() {
        return ((c0.p_2) this.onSurface.getValue()).a;
    }

    public final long getPrimary() {
        return ((c0.p_2) this.primary.getValue()).a;
    }

    public final long getSurface() {
        return ((c0.p_2) this.surface.getValue()).a;
    }

    public final boolean isLightTheme() {
        return ((Boolean) this.isLight.getValue()).booleanValue();
    }

    /**
     * Prints the fields in constructor order and formats each color with c0.p_2.h. Four fields go
     * through the accessors and the rest are read directly, with the same cast-and-unwrap steps.
     * The result looks like Colors(primary=..., ..., isLight=true).
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Colors(primary=");
        sb.append(c0.p_2.h(getPrimary()));
        sb.append(", primaryVariant=");
        sb.append(c0.p_2.h(((c0.p_2) this.primaryVariant.getValue()).a));
        sb.append(", secondary=");
        sb.append(c0.p_2.h(((c0.p_2) this.secondary.getValue()).a));
        sb.append(", secondaryVariant=");
        sb.append(c0.p_2.h(((c0.p_2) this.secondaryVariant.getValue()).a));
        sb.append(", background=");
        sb.append(c0.p_2.h(((c0.p_2) this.background.getValue()).a));
        sb.append(", surface=");
        sb.append(c0.p_2.h(getSurface()));
        sb.append(", error=");
        sb.append(c0.p_2.h(((c0.p_2) this.error.getValue()).a));
        sb.append(", onPrimary=");
        sb.append(c0.p_2.h(((c0.p_2) this.onPrimary.getValue()).a));
        sb.append(", onSecondary=");
        sb.append(c0.p_2.h(((c0.p_2) this.onSecondary.getValue()).a));
        sb.append(", onBackground=");
        sb.append(c0.p_2.h(((c0.p_2) this.onBackground.getValue()).a));
        sb.append(", onSurface=");
        sb.append(c0.p_2.h(getOnSurface()));
        sb.append(", onError=");
        sb.append(c0.p_2.h(((c0.p_2) this.onError.getValue()).a));
        sb.append(", isLight=");
        sb.append(isLightTheme());
        sb.append(')');
        return sb.toString();
    }
}
