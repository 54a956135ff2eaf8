package insets;

import android.view.Window;
import android.view.WindowInsetsController;

/** API 30 and up: the appearance bits of the window's WindowInsetsController. */
public class InsetsControllerApi30 extends InsetsControllerCompat {
    public final WindowInsetsController controller;

    public InsetsControllerApi30(Window window) {
        this.controller = window.getInsetsController();
    }

    boolean hasAppearance(int appearance) {
        // Before API 35 the controller reports no appearance until the app has set one, so an
        // empty change is made first to take control of it.
        this.controller.setSystemBarsAppearance(0, 0);
        return (this.controller.getSystemBarsAppearance() & appearance) != 0;
    }

    @Override
    public boolean isLightStatusBars() {
        return hasAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    @Override
    public boolean isLightNavigationBars() {
        return hasAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    @Override
    public void setLightStatusBars(boolean light) {
        final int bit = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        this.controller.setSystemBarsAppearance(light ? bit : 0, bit);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        final int bit = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        this.controller.setSystemBarsAppearance(light ? bit : 0, bit);
    }
}
