// Stand-in for Firebase encoders' data encoder, holding its JSON settings in g.
package c4;

public final class k_2 {
    public final Object g;

    public k_2(Object g) {
        this.g = g;
    }
}
