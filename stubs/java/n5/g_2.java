// Stand-in for kotlinx.coroutines' CancellableContinuationImpl: q() detaches it from its parent job.
package n5;

public final class g_2 {
    /** Disposes the link to the parent job; null once detached. */
    public Runnable parentHandle;

    public g_2(Runnable parentHandle) {
        this.parentHandle = parentHandle;
    }

    public void q() {
        final Runnable handle = this.parentHandle;
        if (handle == null) return;
        this.parentHandle = null;
        handle.run();
    }
}
