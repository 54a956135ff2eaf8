// Stand-in for Kotlin's ContinuationInterceptor, a context element under the key f.
package a5;

public interface e_2 extends h_2 {
    Object f = "ContinuationInterceptor";
}
