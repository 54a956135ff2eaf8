// Stand-in for Kotlin's CoroutineContext: g(key) is the element under that key, or null.
package a5;

public interface h_2 {
    Object g(Object key);
}
