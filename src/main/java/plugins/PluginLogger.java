package plugins;

import android.util.Log;

public final class PluginLogger {
    private PluginLogger() {}

    /** Logs the message followed by the object it is about. */
    public static void logError(Object subject, String message) {
        Log.e("PluginLogger", message + subject);
    }
}
