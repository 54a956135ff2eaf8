// Stand-in for the Firebase core Flutter plugin; the replies read its static map h but use nothing of it.
package r4;

import java.util.HashMap;

public final class d_2 {
    public static final HashMap<String, Object> h = new HashMap<>();

    private d_2() {}
}
