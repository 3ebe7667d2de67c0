/*
 * Four alignment positions whose ordinals index the AlignmentMap tables.
 */
package app.ui.util;

public enum Alignment {
    TOP,
    CENTER,
    BASELINE,
    BOTTOM
}
