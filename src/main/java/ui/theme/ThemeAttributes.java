/*
 * Holds a fixed array of theme attribute resource IDs.
 */
package ui.theme;

public abstract class ThemeAttributes {
    public static final int[] attrIds = new int[]{
            2130968637, 2130968638, 2130968714, 2130969771
    };
}
