// Stand-in for Firebase data transport's logging helpers.
package a;

import android.util.Log;

public final class a_2 {
    private a_2() {}

    /** The log tag for a transport component. */
    public static String z(String tag) {
        return "TRuntime." + tag;
    }

    public static void l(String tag, String format, Object arg) {
        final String fullTag = z(tag);
        if (Log.isLoggable(fullTag, Log.DEBUG)) Log.d(fullTag, String.format(format, arg));
    }

    public static void q(String tag, String message, Throwable error) {
        final String fullTag = z(tag);
        if (Log.isLoggable(fullTag, Log.ERROR)) Log.e(fullTag, message, error);
    }
}
