package insets;

/**
 * Whether a window's status and navigation bars are light, i.e. drawn with dark icons. Each
 * subclass works through the window API of its Android level.
 */
public abstract class InsetsControllerCompat {
    public abstract boolean isLightStatusBars();

    public abstract boolean isLightNavigationBars();

    public abstract void setLightStatusBars(boolean light);

    public abstract void setLightNavigationBars(boolean light);
}
