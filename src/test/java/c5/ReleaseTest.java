/*
 * Checks ContinuationImpl.releaseIntercepted on real coroutine types. With a claimed reusable slot
 * it must spin until another thread stores a child and then detach that child from its job. In
 * every case it must leave CompletedContinuation in intercepted.
 */
package c5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CompletedContinuation;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DispatchedTaskKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

import org.junit.Test;

import s5.DispatchedContinuation;

public class ReleaseTest {
    /**
     * A CoroutineDispatcher is itself a context element, so passing it as the scope lets release
     * find it under ContinuationInterceptor.Key.
     */
    static final CoroutineDispatcher DISPATCHER = Dispatchers.getUnconfined();

    static ContinuationImpl continuation() {
        // A null owner with an explicit scope keeps getContext from throwing.
        return new ContinuationImpl(null, DISPATCHER) {
            @Override
            protected Object invokeSuspend(Object result) {
                return result;
            }
        };
    }

    /** A cancellable continuation that the job cancels, as long as it stays attached to it. */
    static CancellableContinuationImpl<Object> child(Job job) {
        CancellableContinuationImpl<Object> child = new CancellableContinuationImpl<>(new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return job;
            }

            @Override
            public void resumeWith(Object result) {
            }
        }, DispatchedTaskKt.MODE_CANCELLABLE);
        // Attaches the child to the job, so cancelling the job would cancel it.
        child.initCancellability();
        return child;
    }

    @Test
    public void releaseDetachesTheClaimedChildThenMarksTheContinuationCompleted() throws Exception {
        Job job = new JobImpl(null);
        CancellableContinuationImpl<Object> child = child(job);
        // Starting claimed makes releaseIntercepted spin until the claimer stores the child.
        DispatchedContinuation intercepted = new DispatchedContinuation(DISPATCHER, DispatchedContinuationKt.REUSABLE_CLAIMED);
        ContinuationImpl owner = continuation();
        owner.intercepted = intercepted;
        Thread claimer = new Thread(() -> {
            try {
                // The 100 ms sleep gives release time to reach its wait loop first.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Until now the state was claimed, so release had to wait for the child.
            intercepted.reusableCancellableContinuation = child;
        });
        claimer.start();
        owner.releaseIntercepted();
        claimer.join();
        // The job is cancelled only after release, so an uncancelled child shows it was detached.
        job.cancel(null);
        assertFalse(child.isCancelled());
        assertSame(CompletedContinuation.INSTANCE, owner.intercepted);
    }

    @Test
    public void releaseWithNothingInterceptedOnlyMarksIt() {
        ContinuationImpl owner = continuation();
        owner.releaseIntercepted();
        assertSame(CompletedContinuation.INSTANCE, owner.intercepted);
        // A continuation that is its own intercepted one, or holds no child, detaches nothing.
        ContinuationImpl self = continuation();
        self.intercepted = self;
        self.releaseIntercepted();
        ContinuationImpl plain = continuation();
        // A String state is no CancellableContinuationImpl, so release finds no child to detach.
        plain.intercepted = new DispatchedContinuation(DISPATCHER, "state");
        plain.releaseIntercepted();
        assertSame(CompletedContinuation.INSTANCE, self.intercepted);
        assertSame(CompletedContinuation.INSTANCE, plain.intercepted);
    }
}
