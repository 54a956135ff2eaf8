// Stand-in for Firebase data transport's work initializer: g is the event store, h the scheduler.
package l3;

public final class d0_2 {
    public final Object g;
    public final Object h;

    public d0_2(Object g, Object h) {
        this.g = g;
        this.h = h;
    }
}
