// Stand-in for the Firebase core Flutter plugin's options message.
package r4;

public final class f_2 {
}
