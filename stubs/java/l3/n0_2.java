// Stand-in for Firebase messaging's wake lock holder: a wakeful intent holds the wake lock until it is finished.
package l3;

import android.content.Intent;
import android.os.PowerManager;

public final class n0_2 {
    public static final String WAKEFUL_EXTRA = "com.google.firebase.iid.WakeLockHolder.wakefulintent";

    /** The wake lock held while wakeful intents are handled. */
    public static PowerManager.WakeLock a;

    private n0_2() {}

    /** Finishes a wakeful intent: it loses its mark and the wake lock is released. */
    public static synchronized void c(Intent intent) {
        if (!intent.getBooleanExtra(WAKEFUL_EXTRA, false)) return;
        intent.removeExtra(WAKEFUL_EXTRA);
        if (a != null && a.isHeld()) a.release();
    }
}
