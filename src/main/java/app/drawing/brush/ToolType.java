package app.drawing.brush;

/**
 * What the options sheet's two sliders stand for: brush size and opacity, smudge size and flow,
 * or the fill tool's opacity alone.
 */
public enum ToolType {
    BRUSH,
    SMUDGE,
    FILL_TOOL
}
