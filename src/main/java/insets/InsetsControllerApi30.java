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

    void setAppearance(int appearance, boolean on) {
        this.controller.setSystemBarsAppearance(on ? appearance : 0, appearance);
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
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }
}
