package insets;

import android.view.Window;

/** API 35 and up: the controller reports the appearance as set, with no need to take control. */
public final class InsetsControllerApi35 extends InsetsControllerApi30 {
    public InsetsControllerApi35(Window window) {
        super(window);
    }

    @Override
    boolean hasAppearance(int appearance) {
        return (this.controller.getSystemBarsAppearance() & appearance) != 0;
    }
}
