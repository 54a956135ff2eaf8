package insets;

import android.view.View;
import android.view.Window;

/**
 * Below API 26: the decor view's light status bar flag. There is no light navigation bar yet, so
 * it reads false and setting it does nothing.
 */
public class InsetsControllerBase extends InsetsControllerCompat {
    public final Window window;

    public InsetsControllerBase(Window window) {
        this.window = window;
    }

    final boolean hasFlag(int flag) {
        return (this.window.getDecorView().getSystemUiVisibility() & flag) != 0;
    }

    final void setFlag(int flag, boolean on) {
        final View decor = this.window.getDecorView();
        final int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    @Override
    public boolean isLightStatusBars() {
        return hasFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public boolean isLightNavigationBars() {
        return false;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
    }
}
