/*
 * Checks the debug overlay end to end: for a debuggable app, OverlayStartObserver registers
 * OverlayActivityCallbacks, which build an OverlayView and attach it to the resumed activity's
 * decor view once it is shown. The view's DebugDataManager collects network events and keeps the
 * latest 1000; the export button writes them as CSV into the cache and starts a share chooser for
 * the file. DebugLogAdapter colours failed titles and expands a row's details on tap. Clearing the
 * debuggable flag before the next start unregisters the callbacks, drops the view and makes the
 * manager drop new events.
 */
package debug.overlay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import databinding.ItemDebugLogBinding;
import debug.overlay.DebugDataManager.LogEntry;
import hearingaid.app.HomeActivity;
import hearingaid.app.MyApplication;
import hearingaid.app.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DebugOverlayTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 500 times, about five seconds: each round runs the tasks queued on the paused
     * main looper and sleeps so work on other threads can post its results; the test fails if the
     * condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Application keeps its registered lifecycle callbacks in a private list, read here by
     * reflection.
     */
    private List<?> lifecycleCallbacks() {
        return ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
    }

    /**
     * The first registered OverlayActivityCallbacks, or null before registration.
     */
    private OverlayActivityCallbacks appCallbacks() {
        return (OverlayActivityCallbacks) lifecycleCallbacks().stream()
                .filter(OverlayActivityCallbacks.class::isInstance).findFirst().orElse(null);
    }

    /**
     * Depth-first search for the first TextView whose text equals text; contentEquals also matches
     * styled CharSequence text.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void debuggableStartMakesOverlayThatShowsOnResumeAndExportsCsv() throws Exception {
        // The overlay is only set up for a debuggable app, as the second test shows by clearing
        // this flag.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Android creates manifest providers at process start; Robolectric only when their authority is resolved.
        app.getContentResolver().acquireContentProviderClient("hearingaid.app.androidx-startup").close();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The callbacks register and build the view asynchronously, so both are awaited.
        await(() -> appCallbacks() != null && appCallbacks().getOverlayView() != null);

        OverlayView overlay = appCallbacks().getOverlayView();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        // The overlay takes two thirds of each screen side, rounded down by integer division, and
        // its left margin leaves a 16 dp gap at the right edge: at 1080 px and density 3 the width
        // is 720 and the margin 1080 − 720 − 48 = 312.
        assertEquals(metrics.widthPixels * 2 / 3, params.width);
        assertEquals(metrics.heightPixels * 2 / 3, params.height);
        assertEquals(metrics.widthPixels - params.width - (int) (16 * metrics.density), params.leftMargin);
        // It starts hidden and detached until shown.
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(overlay.getParent());

        // Showing alone does not attach it; the next resume adds it to the decor view, hence the
        // pause and resume.
        overlay.setShown(true);
        controller.pause().resume();
        assertSame(controller.get().getWindow().getDecorView(), overlay.getParent());

        DebugDataManager manager = overlay.getDebugDataManager();
        manager.logNetworkEvent("get \"a\"", "200 \"ok\"", true);
        manager.logNetworkEvent("post", "timeout", false);
        // The adapter only reaches 2 items after the logged events are passed on, so the count is
        // awaited.
        await(() -> overlay.getLogAdapter().getItemCount() == 2);

        withText(overlay, app.getString(R.string.debug_export)).performClick();
        // The started activity is a chooser whose EXTRA_INTENT holds the share intent, with the
        // file's uri in EXTRA_STREAM.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("hearingaid.app.com.zipoapps.premiumhelper.share", uri.getAuthority());
        assertEquals("logs", uri.getPathSegments().get(0));
        // The file sits in the cache directory under the uri's last path segment.
        String[] lines = new String(Files.readAllBytes(new File(app.getCacheDir(), uri.getLastPathSegment()).toPath()))
                .split("\n");
        // One header line and one line per event, oldest first.
        assertEquals(3, lines.length);
        // Every field is quoted and quotes inside a field are doubled, as CSV requires; the
        // leading fields are not compared.
        assertTrue(lines[1], lines[1].endsWith(",\"Network\",\"HomeActivity\",\"get \"\"a\"\"\",\"200 \"\"ok\"\"\",\"SUCCESS\""));
        assertTrue(lines[2], lines[2].endsWith(",\"post\",\"timeout\",\"FAILED\""));
    }

    @Test
    public void callbacksRegisterOnceAndLeaveWithTheViewWhenNotAllowed() throws Exception {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // MainScope runs on the main looper; the idle check below holds once the scope's job has
        // no child coroutines left.
        CoroutineScope scope = CoroutineScopeKt.MainScope();
        OverlayActivityCallbacks callbacks = new OverlayActivityCallbacks(new DebugDataManager());
        OverlayStartObserver observer = new OverlayStartObserver(scope, callbacks, (MyApplication) app);
        BooleanSupplier idle = () -> !JobKt.getJob(scope.getCoroutineContext()).getChildren().iterator().hasNext();
        // Two starts still register the callbacks only once.
        observer.onStart(ProcessLifecycleOwner.get());
        observer.onStart(ProcessLifecycleOwner.get());
        await(idle);
        assertEquals(1, lifecycleCallbacks().stream().filter(c -> c == callbacks).count());
        assertTrue(callbacks.getDebugDataManager().getEnabled());

        // With the flag cleared, the next start unregisters the callbacks and drops the overlay
        // view, and the manager no longer keeps events.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        observer.onStart(ProcessLifecycleOwner.get());
        await(idle);
        assertFalse(lifecycleCallbacks().contains(callbacks));
        assertNull(callbacks.getOverlayView());
        callbacks.getDebugDataManager().logNetworkEvent("dropped", "", true);
        assertTrue(callbacks.getDebugDataManager().getLogs().isEmpty());
    }

    @Test
    public void logKeepsTheLast1000AndEntriesShowTheirStatus() {
        DebugDataManager manager = new DebugDataManager();
        manager.setEnabled(true);
        // 1001 events, e0 to e1000: the oldest, e0, is evicted to keep 1000.
        for (int i = 0; i <= 1000; i++) manager.logNetworkEvent("e" + i, "", true);
        assertEquals(1000, manager.getLogs().size());
        assertEquals("e1", manager.getLogs().getFirst().getTitle());
        manager.clearLogs();
        assertTrue(manager.getLogs().isEmpty());

        // toString ends with the source in brackets, the title and the status in brackets, and
        // leaves the status out when it is N/A.
        assertTrue(new LogEntry(0, "Network", "Home", "t", "d", "FAILED").toString().endsWith("[Home] t [FAILED]"));
        assertTrue(new LogEntry(0, "Network", "Home", "t", "d", "N/A").toString().endsWith("[Home] t"));
    }

    @Test
    public void rowsColourFailedTitlesAndExpandOnTap() throws Exception {
        // Color.RED is the colour given for failed titles.
        DebugLogAdapter adapter = new DebugLogAdapter(Color.RED);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // Without an item animator, rebinds after a change show at once.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        adapter.submitList(Arrays.asList(new LogEntry(0, "Network", "Home", "post", "timeout", "FAILED"),
                new LogEntry(0, "Network", "Home", "get", "200", "SUCCESS")));
        // Laying out binds the two rows so their views can be read.
        list.layout(0, 0, 500, 500);
        ItemDebugLogBinding failed = ItemDebugLogBinding.bind(list.getChildAt(0));
        CharSequence title = failed.logTitle.getText();
        // A failed title carries a ForegroundColorSpan in the given colour; a successful one is
        // plain white text.
        assertEquals(Color.RED, ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(Color.WHITE, ItemDebugLogBinding.bind(list.getChildAt(1)).logTitle.getCurrentTextColor());
        assertEquals(View.GONE, failed.logDetails.getVisibility());

        // The tap expands the row; measure and layout rebind it so the new state shows.
        failed.getRoot().performClick();
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        ItemDebugLogBinding expanded = ItemDebugLogBinding.bind(list.getChildAt(0));
        assertEquals(View.VISIBLE, expanded.logDetails.getVisibility());
        // Expanded details read the source, the details and the status.
        assertEquals("Home timeout [Status: FAILED]", expanded.logDetails.getText().toString());

        // A tap on a row whose removal is not laid out yet has no entry to expand.
        adapter.submitList(List.of());
        // Emptying the list is not applied at once, so the item count is awaited.
        await(() -> adapter.getItemCount() == 0);
        expanded.getRoot().performClick();
        // The row expanded earlier stays selected, so the count stays 1.
        assertEquals(1, adapter.getSelectedItems().size());
    }
}
