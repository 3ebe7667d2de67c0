/*
 * Holds four static final int arrays, one per named group, shared as static data. The class is
 * abstract and has no members beyond these fields.
 */
package app.flow2;

public abstract class ViewStyleIds {
    public static final int[] rootAttrs = {2130968694};
    public static final int[] toolbarAttrs = {2130968995, 2130969173, 2130969385, 2130969386, 2130969387, 2130969388, 2130969833, 2130969834, 2130969995, 2130970052};
    public static final int[] iconAttrs = {2130969713, 2130969724};
    public static final int[] menuAttrs = {2130969584, 2130969585, 2130969586, 2130969587};
}
