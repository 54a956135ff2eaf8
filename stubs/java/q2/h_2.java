// Stand-in for Play services' Task with its completion source: completed once, by a result or a failure.
package q2;

public final class h_2 {
    private boolean complete;
    private boolean successful;
    private Object result;
    private Exception exception;

    /** A task not yet complete; d sets its result. */
    public h_2() {
    }

    /** A failed task; a null exception stands for a cancelled one. */
    public h_2(Exception exception) {
        this.complete = true;
        this.exception = exception;
    }

    /** Completes the task with the result; false when it was already complete. */
    public synchronized boolean d(Object result) {
        if (this.complete) return false;
        this.complete = true;
        this.successful = true;
        this.result = result;
        return true;
    }

    public synchronized boolean e() {
        return this.successful;
    }

    public synchronized Object c() {
        return this.result;
    }

    public synchronized Exception b() {
        return this.exception;
    }
}
