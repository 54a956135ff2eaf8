// Stand-in for the Flutter engine's binary messenger, between the Java channels and the Dart side.
package m4;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import methodchannel.MethodCall;
import methodchannel.MethodCallHandler;
import results.ResultAdapter;

/**
 * Channels register their handlers here by name. The Dart side (the start or a test) calls a
 * channel method with invoke and reads the replies; what Java sends to Dart is kept in order.
 */
public final class DartMessenger {
    public final Map<String, MethodCallHandler> handlers = new HashMap<>();

    /** Calls sent to Dart, in order, each as channel name and call. */
    public final List<Map.Entry<String, MethodCall>> sentToDart = new ArrayList<>();

    /**
     * Calls a method as Dart does. Each reply is [result], [code, message, details], or null for
     * not implemented; a handler that throws answers ["error", message, null], and a channel with
     * no handler answers null.
     */
    public List<Object> invoke(String channel, String method, Object arguments) {
        final List<Object> replies = new ArrayList<>();
        final MethodCallHandler handler = this.handlers.get(channel);
        final ResultAdapter result = new ResultAdapter(replies::add);
        if (handler == null) {
            result.notImplemented();
            return replies;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
        return replies;
    }

    public void send(String channel, MethodCall call) {
        this.sentToDart.add(new AbstractMap.SimpleEntry<>(channel, call));
    }
}
