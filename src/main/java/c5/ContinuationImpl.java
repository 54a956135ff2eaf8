/*
 * Base for coroutine continuations that carry their own context and a cached intercepted
 * continuation. When the coroutine finishes, releaseIntercepted waits until the dispatched
 * continuation's reusable slot is no longer claimed. It then detaches any cancellable continuation
 * held there from its parent and leaves the completed marker in intercepted.
 */
package c5;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

import s5.DispatchedContinuation;

public abstract class ContinuationImpl extends BaseContinuationImpl {
  public final CoroutineContext context;
  public transient Continuation<Object> intercepted;

  public ContinuationImpl(final Continuation<Object> owner) {
    // A null owner gives a null context, which makes getContext throw.
    this(owner, owner != null ? owner.getContext() : null);
  }

  public ContinuationImpl(final Continuation<Object> owner, final CoroutineContext scope) {
    super(owner);
    this.context = scope;
  }

  @Override
  public CoroutineContext getContext() {
    final var ret = this.context;
    // Throws NullPointerException when the context is null instead of returning it.
    ret.getClass();
    return ret;
  }

  @Override
  public void releaseIntercepted() {
    final var owner = this.intercepted;
    // Nothing is released when interception never happened or the continuation intercepted to
    // itself.
    if (owner != null && owner != this) {
      final var element = getContext().get(ContinuationInterceptor.Key);
      element.getClass();
      final var dispatcher = (CoroutineDispatcher) element;
      final var continuation = (DispatchedContinuation) owner;
      final AtomicReferenceFieldUpdater updater = DispatchedContinuation.REUSABLE_CANCELLABLE_CONTINUATION;
      // busy-wait while the state still holds the REUSABLE_CLAIMED marker
      while (updater.get(continuation) == DispatchedContinuationKt.REUSABLE_CLAIMED) {}
      final Object state = updater.get(continuation);
      // Only a CancellableContinuationImpl is detached; a null or other state leaves nothing to
      // do.
      final CancellableContinuationImpl pending = state instanceof CancellableContinuationImpl ? (CancellableContinuationImpl) state : null;
      if (pending != null) {
        pending.detachChild$kotlinx_coroutines_core();
      }
    }
    // The field always ends holding CompletedContinuation, whether or not a release ran.
    this.intercepted = CompletedContinuation.INSTANCE;
  }
}
