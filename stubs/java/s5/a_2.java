// Stand-in for kotlinx.coroutines' dispatched-continuation symbols.
package s5;

public final class a_2 {
    /** The state of a reusable continuation while another thread has claimed it. */
    public static final Object c = new Object();

    private a_2() {}
}
