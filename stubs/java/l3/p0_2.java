// Stand-in for Firebase messaging's service bind request: b completes once the intent was handled.
package l3;

import q2.h_2;

public final class p0_2 {
    public final h_2 b = new h_2();
}
