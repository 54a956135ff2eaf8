/*
 * Runnable posted by MainActivity that does one of two jobs, chosen by kind. Kind 0 passes the
 * launch intent to notifyWidgetOpened. Any other kind checks whether the window is still
 * edge-to-edge and calls setupEdgeToEdge if not. It then decrements the activity's shared
 * frameDelay counter and reposts the activity's insetsTask on the next animation frame while the
 * counter stays positive.
 */
package app.schedulewidget;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.lanlevo.muiv_schedule.MainActivity;

import insets.InsetsControllerApi26;
import insets.InsetsControllerApi30;
import insets.InsetsControllerApi35;
import insets.InsetsControllerBase;
import insets.InsetsControllerCompat;

public final class MainActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void run() {
        switch (this.kind) {
            case 0: {
                this.activity.notifyWidgetOpened(this.activity.getIntent());
                return;
            }
            default: {
                Window window = this.activity.getWindow();
                this.activity.getWindow().getDecorView();
                InsetsControllerCompat insetsController;
                // Checked from newest to oldest, so the first matching branch gives the highest
                // controller this SDK level allows; here it is only used to read the current
                // light-icon state of both bars.
                if (Build.VERSION.SDK_INT >= 35) {
                    insetsController = new InsetsControllerApi35(window);
                } else if (Build.VERSION.SDK_INT >= 30) {
                    insetsController = new InsetsControllerApi30(window);
                } else if (Build.VERSION.SDK_INT >= 26) {
                    insetsController = new InsetsControllerApi26(window);
                } else {
                    insetsController = new InsetsControllerBase(window);
                }
                // Re-apply edge-to-edge when bar colors, translucency flags or icon appearance have drifted.
                if (this.activity.getWindow().getStatusBarColor() == 0 && this.activity.getWindow().getNavigationBarColor() == 0 && (this.activity.getWindow().getAttributes().flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)) == 0 && (this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0 && insetsController.isLightStatusBars() == this.activity.lightBars && insetsController.isLightNavigationBars() == this.activity.lightBars) {
                } else {
                    this.activity.setupEdgeToEdge();
                }
                // Example: frameDelay 3 becomes 2 and insetsTask is posted; a run that brings it
                // to 0 posts nothing, and a start value of 0 or below just goes further negative
                // without posting.
                int remaining = this.activity.frameDelay - 1;
                this.activity.frameDelay = remaining;
                if (remaining > 0) {
                    this.activity.getWindow().getDecorView().postOnAnimation(this.activity.insetsTask);
                    return;
                }
                return;
            }
        }
    }
}
