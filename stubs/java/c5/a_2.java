// Stand-in for Kotlin's BaseContinuationImpl.
package c5;

import a5.d_2;

public abstract class a_2 implements d_2 {
    public final d_2 completion;

    public a_2(d_2 completion) {
        this.completion = completion;
    }

    /** Releases the intercepted continuation; a continuation that intercepts nothing has none. */
    public void o() {
    }
}
