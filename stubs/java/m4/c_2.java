// Stand-in for the Flutter engine's binary reply callback.
package m4;

public interface c_2 {
    void p(Object reply);
}
