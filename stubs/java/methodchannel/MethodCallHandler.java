// Stand-in for the Flutter engine's MethodCallHandler.
package methodchannel;

import java.io.IOException;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result) throws IOException;
}
