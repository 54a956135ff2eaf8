// Stand-in for kotlinx.coroutines' DispatchedContinuation, whose state field and its updater are private there.
package s5;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/** Holds its reusable cancellable continuation, or a marker while it is claimed, updated through the updater. */
public final class DispatchedContinuation implements Continuation<Object> {
    public static final AtomicReferenceFieldUpdater<DispatchedContinuation, Object> REUSABLE_CANCELLABLE_CONTINUATION =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "reusableCancellableContinuation");

    public final CoroutineContext context;
    public volatile Object reusableCancellableContinuation;

    public DispatchedContinuation(CoroutineContext context, Object reusableCancellableContinuation) {
        this.context = context;
        this.reusableCancellableContinuation = reusableCancellableContinuation;
    }

    @Override
    public CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public void resumeWith(Object result) {
        throw new UnsupportedOperationException("The stand-in runs no continuation");
    }
}
