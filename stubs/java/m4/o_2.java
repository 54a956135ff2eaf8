// Stand-in for the Flutter engine's MethodChannel.
package m4;

import methodchannel.MethodCall;
import methodchannel.MethodCallHandler;
import methodchannel.MethodResult;

/** A named channel on the messenger. */
public final class o_2 {
    public final DartMessenger messenger;
    public final String name;

    public o_2(DartMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.messenger.handlers.put(this.name, handler);
    }

    /** Sends a call to Dart. The Dart side here does not answer, so the callback is not called. */
    public void a(String method, Object arguments, MethodResult callback) {
        this.messenger.send(this.name, new MethodCall(method, arguments));
    }
}
