// Stand-in for Firebase data transport's TransportContext: the backend and priority of stored events.
package j1;

public final class i_2 {
    public final String backendName;
    public final int priority;

    public i_2(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
