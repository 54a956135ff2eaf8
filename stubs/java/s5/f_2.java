// Stand-in for kotlinx.coroutines' DispatchedContinuation: l holds its reusable cancellable continuation, updated through m.
package s5;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import a5.d_2;
import a5.h_2;

public final class f_2 implements d_2 {
    public static final AtomicReferenceFieldUpdater<f_2, Object> m =
            AtomicReferenceFieldUpdater.newUpdater(f_2.class, Object.class, "l");

    public final h_2 context;
    public volatile Object l;

    public f_2(h_2 context, Object l) {
        this.context = context;
        this.l = l;
    }

    @Override
    public h_2 d() {
        return this.context;
    }
}
