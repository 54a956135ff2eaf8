// Stand-in for the Flutter engine's MethodCall.
package methodchannel;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument of a map of arguments; null when absent or there are no arguments. */
    public Object argument(String key) {
        return this.arguments == null ? null : ((Map<?, ?>) this.arguments).get(key);
    }
}
