package insets

import android.view.View

/** Takes over how a view applies window insets; returns the insets left after it. */
fun interface ApplyInsetsListener {

    /**
     * Returns the insets left after this view; returning rawInsets means none were used.
     */
    fun onApplyWindowInsets(v: View, rawInsets: SystemInsets): SystemInsets
}
