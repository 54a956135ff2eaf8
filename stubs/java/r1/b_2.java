// Stand-in for Firebase data transport's critical section, run under its synchronization guard.
package r1;

public interface b_2 {
    Object c();
}
