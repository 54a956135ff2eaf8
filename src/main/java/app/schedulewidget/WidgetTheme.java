/*
 * Holds one theme's widget colours as final int fields, all set once by the constructor, with dark
 * telling which theme the set belongs to.
 */
package app.schedulewidget;

/**
 * The widget's colours for one theme; stripeColors gives the row stripes in order.
 */
public final class WidgetTheme {
    public final boolean dark;
    public final int textColor;
    public final int secondaryColor;
    public final int accentColor;
    public final int iconBackgroundColor;
    public final int ruleColor;
    public final int[] stripeColors;

    public WidgetTheme(boolean dark, int textColor, int secondaryColor, int accentColor, int iconBackgroundColor,
            int ruleColor, int[] stripeColors) {
        this.dark = dark;
        this.textColor = textColor;
        this.secondaryColor = secondaryColor;
        this.accentColor = accentColor;
        this.iconBackgroundColor = iconBackgroundColor;
        this.ruleColor = ruleColor;
        // The array is stored as passed, so later writes to it by the caller show here.
        this.stripeColors = stripeColors;
    }
}
