// Stand-in for Play services' OnCompleteListener.
package q2;

public interface c_2 {
    void m(h_2 task);
}
