// Stand-in for Kotlin's CompletedContinuation, the marker a released continuation holds.
package c5;

import a5.d_2;
import a5.h_2;

public final class b_2 implements d_2 {
    public static final b_2 f = new b_2();

    private b_2() {}

    @Override
    public h_2 d() {
        throw new IllegalStateException("This continuation is already complete");
    }
}
