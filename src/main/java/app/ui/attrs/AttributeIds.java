/*
 * Abstract holder of six public static final int arrays, with no instance members, so it is used
 * only through these statics.
 */
package app.ui.attrs;

public abstract class AttributeIds {
    /**
     * Each array lists its values in ascending order, and some values recur across arrays, such as
     * 16843173 in both toolbarAttrs and badgeAttrs.
     */
    public static final int[] toolbarAttrs = {
            16843173, 16843551, 16844359, 2130968635, 2130969284
    };
    public static final int[] chipAttrs = {
            2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158
    };
    public static final int[] sliderAttrs = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969149, 2130969159, 2130969160, 2130969161, 2130969993
    };
    public static final int[] chipGroupAttrs = {
            2130969157, 2130969158, 2130969160
    };
    public static final int[] tabLayoutAttrs = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };
    public static final int[] badgeAttrs = {
            16843173, 16844052
    };
}
