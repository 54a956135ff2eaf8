// Stand-in for the Flutter engine's key event response handler.
package a2;

public interface k0_2 {
    void a(boolean handled);
}
