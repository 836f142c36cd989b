/*
 * Collects debug log entries in memory while enabled, tells the registered overlay views about
 * every change, and can write the entries to a CSV file and offer it in a share chooser. Entries
 * arrive through logNetworkEvent or addLog. Both drop entries when enabled is false and cap the
 * queue at 1000 by evicting the oldest, and each change runs notifyDataChanged over listeners.
 * currentScreen is written from outside and stamped onto each network entry. exportLogs writes
 * buildCsv's text to the cache directory, wraps the file in a FileProvider uri and starts the
 * chooser.
 */
package debug.overlay

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

class DebugDataManager : DebugDataSource, DebugLogSink {

    val listeners = mutableListOf<OverlayView>()
    /**
     * The oldest entry is at the head and the newest at the tail; addLog keeps at most 1000.
     */
    val logs = LinkedList<LogEntry>()
    /**
     * While false, addLog discards new entries, but the entries already held stay and clearLogs
     * still empties them.
     */
    var enabled = false
    var currentScreen: String = "Unknown"

    override fun addListener(listener: OverlayView) {
        listeners.add(listener)
    }

    override fun removeListener(listener: OverlayView) {
        listeners.remove(listener)
    }

    override fun logNetworkEvent(title: String, details: String, success: Boolean) {
        // The adapter compares this status string against "FAILED" to decide whether to highlight
        // the row.
        val status = if (success) "SUCCESS" else "FAILED"
        addLog(LogEntry(System.currentTimeMillis(), "Network", currentScreen, title, details, status))
    }

    override fun clearLogs() {
        logs.clear()
        notifyDataChanged()
    }

    override fun exportLogs(context: Context) {
        val file = File(context.cacheDir, "debug_mode_logs_${System.currentTimeMillis()}.csv")
        try {
            file.outputStream().use { it.write(buildCsv().toByteArray()) }
            // If the app's FileProvider does not declare this authority, getUriForFile throws
            // IllegalArgumentException; a toast is shown, the result is null and no chooser opens.
            val uri = try {
                FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.com.zipoapps.premiumhelper.share",
                    file
                )
            } catch (e: IllegalArgumentException) {
                Toast.makeText(context, "Error sharing file: ${e.message}", Toast.LENGTH_LONG)
                    .show(); null
            }

            uri?.let {
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, it)
                    type = "text/csv"
                    // The receiving app can read the cache file only through this temporary grant
                    // on the uri.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(Intent.createChooser(shareIntent, "Share QA Logs").apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        } catch (e: IOException) {
            Toast.makeText(context, "Failed to export logs: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    fun addLog(entry: LogEntry) {
        if (!enabled) return
        // With 1000 entries held, the head is removed before the new entry is added, so the 1001st
        // entry evicts the first and the size stays at 1000.
        if (logs.size >= 1000) logs.poll()
        logs.offer(entry)
        notifyDataChanged()
    }

    private fun notifyDataChanged() {
        listeners.forEach { it.onDataChanged() }
    }

    fun buildCsv(): String {
        val sb = StringBuilder()
        sb.append("\"Date & time\",\"Type\",\"Screen Name\",\"Title\",\"Details\",\"Status\"\n")
        // One formatter serves every row of a call; keeping milliseconds in the pattern tells
        // apart entries logged in the same second.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        logs.forEach { log ->
            val formattedDate = dateFormat.format(Date(log.timestamp))

            // Inside a quoted CSV field a quote is written twice, e.g. say "hi" becomes say
            // ""hi"". Only title and details are escaped; type, screen name and status are written
            // as is.
            val detailsEscaped = log.details.replace("\"", "\"\"")
            val titleEscaped = log.title.replace("\"", "\"\"")
            sb.append("\"$formattedDate\",")
            sb.append("\"${log.type}\",")
            sb.append("\"${log.screenName}\",")
            sb.append("\"$titleEscaped\",")
            sb.append("\"$detailsEscaped\",")
            sb.append("\"${log.status}\"\n")
        }
        return sb.toString()
    }

    data class LogEntry(
        val timestamp: Long,
        val type: String,
        val screenName: String,
        val title: String,
        val details: String,
        val status: String,
    ) {
        override fun toString(): String {
            val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
            // An entry whose status is "N/A" gets no bracketed suffix; status SUCCESS at 12:00:01
            // on screen Main gives [12:00:01][Main] Login [SUCCESS].
            val eventStr = if (status != "N/A") " [$status]" else ""
            return "[$time][$screenName] $title$eventStr"
        }
    }
}
