package insets;

import android.view.View;
import android.view.Window;

/** API 26 to 29: the navigation bar gets its light flag on the decor view too. */
public class InsetsControllerApi26 extends InsetsControllerBase {
    public InsetsControllerApi26(Window window) {
        super(window);
    }

    @Override
    public boolean isLightNavigationBars() {
        return hasFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
