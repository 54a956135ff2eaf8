package c5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReleaseTest {
    static final n5.q_2 DISPATCHER = new n5.q_2();

    static c_2 continuation() {
        return new c_2(null, DISPATCHER) {
        };
    }

    @Test
    public void releaseDetachesTheClaimedChildThenMarksTheContinuationCompleted() throws Exception {
        List<String> detached = new ArrayList<>();
        n5.g_2 child = new n5.g_2(() -> detached.add("child"));
        s5.f_2 intercepted = new s5.f_2(DISPATCHER, s5.a_2.c);
        c_2 owner = continuation();
        owner.h = intercepted;
        Thread claimer = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Until now the state was claimed, so release had to wait for the child.
            intercepted.l = child;
        });
        claimer.start();
        owner.o();
        claimer.join();
        assertEquals(List.of("child"), detached);
        assertSame(b_2.f, owner.h);
    }

    @Test
    public void releaseWithNothingInterceptedOnlyMarksIt() {
        c_2 owner = continuation();
        owner.o();
        assertSame(b_2.f, owner.h);
        // A continuation that is its own intercepted one, or holds no child, detaches nothing.
        c_2 self = continuation();
        self.h = self;
        self.o();
        s5.f_2 empty = new s5.f_2(DISPATCHER, "state");
        c_2 plain = continuation();
        plain.h = empty;
        plain.o();
        assertSame(b_2.f, self.h);
        assertSame(b_2.f, plain.h);
    }
}
