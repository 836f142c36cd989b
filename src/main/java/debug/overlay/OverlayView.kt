package debug.overlay

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hearingaid.app.R

/**
 * Floating QA panel: Clear and Export buttons above the list of debug log entries.
 */
class OverlayView(context: Context) : FrameLayout(context) {

    var overlayWidth = 0
    var overlayHeight = 0

    // Shown and visible go together; the activity callbacks attach the view only while shown.
    var shown = false
        set(value) {
            field = value
            visibility = if (value) VISIBLE else GONE
        }

    val logAdapter = DebugLogAdapter(ContextCompat.getColor(context, R.color.debug_log_failed))
    /**
     * The main looper keeps adapter updates on the UI thread, whatever thread reported the change.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The one runnable reused for every refresh, so removeCallbacks can drop the pending one.
     */
    private val refreshTask = TaskRunnable(this, 0)

    var debugDataManager: DebugDataManager? = null
        set(value) {
            // Leaves the old manager first so it stops notifying this view.
            field?.removeListener(this)
            field = value
            value?.addListener(this)
            // Nothing else turns logging on; OverlayStartObserver turns it off when access is lost.
            value?.enabled = true
            // Shows the new manager's logs at once, or an empty list when it is null.
            onDataChanged()
        }

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.debug_overlay_background))
        val buttons = LinearLayout(context).apply {
            addView(Button(context).apply {
                setText(R.string.debug_clear)
                // Both buttons do nothing while no manager is set.
                setOnClickListener { debugDataManager?.clearLogs() }
            })
            addView(Button(context).apply {
                setText(R.string.debug_export)
                setOnClickListener { debugDataManager?.exportLogs(context) }
            })
        }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = logAdapter
        }
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(buttons)
            // Height 0 with weight 1: the list fills whatever the buttons leave.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }

    fun onDataChanged() {
        // Changes are coalesced into one pending refresh on the main thread.
        mainHandler.removeCallbacks(refreshTask)
        mainHandler.post(refreshTask)
    }

    companion object {
        /**
         * JvmStatic, so Java code can call it without going through the companion.
         */
        @JvmStatic
        fun refresh(view: OverlayView) {
            // A copy, so later changes to the manager's list are not seen by the diffing adapter.
            view.logAdapter.submitList(view.debugDataManager?.logs?.toList() ?: emptyList())
        }
    }
}
