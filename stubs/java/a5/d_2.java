// Stand-in for Kotlin's Continuation: d() is its context.
package a5;

public interface d_2 {
    h_2 d();
}
