// Stand-in for the Firebase core Flutter plugin's reply wrapper: its kind a_3, the reply list b and the reply c.
package r4;

import java.util.ArrayList;

import m4.c_2;

public final class i_2 {
    public final int a_3;
    public final ArrayList<Object> b = new ArrayList<>();
    public final c_2 c;

    public i_2(int a_3, c_2 c) {
        this.a_3 = a_3;
        this.c = c;
    }

    /** Replies with the error as [its text, its class name, its cause]. */
    public void a(Throwable error) {
        final ArrayList<Object> reply = new ArrayList<>();
        reply.add(error.toString());
        reply.add(error.getClass().getSimpleName());
        reply.add("Cause: " + error.getCause());
        this.c.p(reply);
    }
}
