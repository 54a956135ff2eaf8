// Stand-in for the Firebase core Flutter plugin's initialize response message.
package r4;

public final class g_2 {
}
