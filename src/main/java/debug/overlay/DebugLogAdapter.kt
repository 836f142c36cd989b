/*
 * Shows LogEntry items in a RecyclerView list. Each row shows a time-stamped title and, once
 * tapped, a details line. ListAdapter diffs submitted lists with LogDiffCallback and
 * onCreateViewHolder inflates item_debug_log. onBindViewHolder fills the row from the entry and
 * from selectedItems, which the holder's click listener toggles before asking for that row to be
 * rebound. When highlightColor is given, titles of entries whose status is FAILED are drawn in
 * that color.
 */
package debug.overlay

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemDebugLogBinding
import debug.overlay.DebugDataManager.LogEntry
import hearingaid.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DebugLogAdapter(
    private val highlightColor: Int?,
) : ListAdapter<LogEntry, DebugLogAdapter.LogViewHolder>(LogDiffCallback()) {

    /**
     * Holds the expanded entries, matched by data class equality, so two entries with identical
     * fields expand and collapse together.
     */
    val selectedItems = mutableSetOf<LogEntry>()

    class LogDiffCallback : DiffUtil.ItemCallback<LogEntry>() {
        override fun areItemsTheSame(oldItem: LogEntry, newItem: LogEntry): Boolean {
            // A row is the same item when timestamp, title and details match; a change only in
            // type, screen or status counts as changed content of that row.
            return oldItem.timestamp == newItem.timestamp
                    && oldItem.title == newItem.title
                    && oldItem.details == newItem.details
        }

        override fun areContentsTheSame(oldItem: LogEntry, newItem: LogEntry): Boolean {
            return oldItem == newItem
        }
    }

    inner class LogViewHolder(itemView: LinearLayout) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemDebugLogBinding.bind(itemView)

        init {
            // Toggle the expanded state of the tapped entry
            itemView.setOnClickListener {
                val index = bindingAdapterPosition
                // A row being removed, or not laid out since a list update, has no position.
                if (index == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = getItem(index)
                if (item in selectedItems) {
                    selectedItems.remove(item)
                } else {
                    selectedItems.add(item)
                }
                // Only this row is rebound, and onBindViewHolder then reads selectedItems again to
                // show or hide logDetails.
                notifyItemChanged(bindingAdapterPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        val logEntry = getItem(position)
        val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val timeStamp = timeFormat.format(Date(logEntry.timestamp))
        val title = "[$timeStamp] ${logEntry.title}"
        val status = logEntry.status

        holder.binding.apply {
            // The span covers the whole title, from index 0 to its length.
            if (highlightColor != null && status == "FAILED") {
                val spannable = SpannableStringBuilder(title).apply {
                    setSpan(
                        ForegroundColorSpan(highlightColor),
                        0,
                        title.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                logTitle.text = spannable
            } else {
                logTitle.text = title
                logTitle.setTextColor(Color.WHITE)

            }

            // For example, screen Main, details timeout and status FAILED give "Main timeout
            // [Status: FAILED]", while status N/A drops the suffix.
            val statusTxt = if (status != "N/A") " [Status: $status]" else ""
            logDetails.text = "${logEntry.screenName} ${logEntry.details}$statusTxt"
            // Visibility is set on every bind, so a recycled row never keeps an earlier entry's
            // expanded state.
            logDetails.visibility = if (logEntry in selectedItems) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val itemLayout = ItemDebugLogBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.item_debug_log, parent, false)
        ).root
        return LogViewHolder(itemLayout)
    }
}
