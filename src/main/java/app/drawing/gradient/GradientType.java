/*
 * Gradient kinds the editor switches between; noGradient uses one flat color.
 */
package app.drawing.gradient;

public enum GradientType {
    noGradient,
    linearGradient,
    radialGradient
}
