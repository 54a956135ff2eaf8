// Stand-in for the Firebase core Flutter plugin: h is its map of custom auth domains by app name.
package r4;

import java.util.HashMap;

public final class d_2 {
    public static final HashMap<String, String> h = new HashMap<>();

    private d_2() {}
}
