// Stand-in for Firebase data transport's backend settings: the JSON encoder a_3 and the read timeout g in ms.
package h1;

import c4.k_2;

public final class c_2 {
    public final k_2 a_3;
    public final int g;

    public c_2(k_2 a_3, int g) {
        this.a_3 = a_3;
        this.g = g;
    }
}
