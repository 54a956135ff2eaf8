// Stand-in for Firebase components' ComponentContainer; the factory here needs none of its members.
package a2;

public interface e_2 {
}
