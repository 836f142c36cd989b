// Stand-in for the WorkManager class RemoteCoroutineWorker; only the members this app calls.
package androidx.work.multiprocess;

public class RemoteCoroutineWorker {
    /** The job that runs the work. */
    public final Job f = new Job();
    /** The future the caller waits on. */
    public final i1.a_2 g = new i1.a_2();

    /**
     * WorkManager's RemoteCoroutineWorker takes a context and worker parameters; this stub takes
     * none.
     */
    public RemoteCoroutineWorker() {
    }

    /** A job that only records whether it was cancelled. */
    public static class Job {
        public boolean cancelled;
        public Throwable cause;

        public void b(Throwable cause) {
            this.cancelled = true;
            this.cause = cause;
        }
    }
}
