/*
 * Runs TaskRunnable with three kinds, each on its own target: kind 0 refreshes an OverlayView's
 * list from its DebugDataManager, kind 4 acts on a RemoteCoroutineWorker, and kind 5 works on a
 * p3.c_2 built from a FirebaseApp, moving its stored r3.a_2 entry from UNREGISTERED to REGISTERED.
 */
package debug.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.work.multiprocess.RemoteCoroutineWorker;
import com.google.firebase.FirebaseApp;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import r3.c_2.a_2;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void kindsRefreshOverlayCancelCancelledWorkAndRefreshInstallation() {
        OverlayView overlay = new OverlayView(app);
        overlay.setDebugDataManager(new DebugDataManager());
        overlay.getDebugDataManager().logNetworkEvent("get", "200", true);
        new TaskRunnable(overlay, 0).run();
        assertEquals(1, overlay.getLogAdapter().getItemCount());

        RemoteCoroutineWorker worker = new RemoteCoroutineWorker();
        new TaskRunnable(worker, 4).run();
        // Kind 4 leaves f uncancelled while g.b is unset, and cancels it once g.b holds an
        // i1.a_2.b_2.
        assertFalse(worker.f.cancelled);
        worker.g.b = new i1.a_2.b_2();
        new TaskRunnable(worker, 4).run();
        assertTrue(worker.f.cancelled);

        p3.c_2 installations = new p3.c_2(new FirebaseApp(app));
        int[] idChanges = {0};
        installations.k.add(() -> idChanges[0]++);
        new TaskRunnable(installations, 5).run();
        // Before any entry is stored, the run records an IOException in lastError.
        assertTrue(installations.lastError instanceof IOException);

        installations.c.b(new r3.a_2(null, a_2.UNREGISTERED));
        new TaskRunnable(installations, 5).run();
        r3.a_2 registered = installations.c.c();
        assertEquals(a_2.REGISTERED, registered.f());
        assertEquals(registered.b, installations.j);
        assertSame(registered, installations.lastResult);
        // The registration stores the new entry, copies its b into j, keeps it as lastResult and
        // calls each listener in k once.
        assertEquals(1, idChanges[0]);

        // A run on an entry that is already REGISTERED replaces nothing and calls no listener
        // again.
        new TaskRunnable(installations, 5).run();
        assertSame(registered, installations.c.c());
        assertEquals(1, idChanges[0]);
    }
}
