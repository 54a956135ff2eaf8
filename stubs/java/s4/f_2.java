// Stand-in for the Firebase messaging Flutter plugin; kind 13's handler only names its type.
package s4;

public final class f_2 {
}
