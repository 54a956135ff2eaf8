// Stand-in for Firebase data transport's uploader, holding its event store in i.
package p1;

import q1.g_2;

public final class k_2 {
    public final g_2 i;

    public k_2(g_2 i) {
        this.i = i;
    }
}
