// Stand-in for the Flutter engine's result of an incoming call, which encodes the answer as a reply.
package results;

import java.util.Arrays;
import java.util.Collections;

import m4.c_2;
import methodchannel.MethodResult;

/** Replies [result] on success, [code, message, details] on error and null when not implemented. */
public final class ResultAdapter implements MethodResult {
    public final c_2 reply;

    public ResultAdapter(c_2 reply) {
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        this.reply.p(Collections.singletonList(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        this.reply.p(Arrays.asList(code, message, details));
    }

    @Override
    public void notImplemented() {
        this.reply.p(null);
    }
}
