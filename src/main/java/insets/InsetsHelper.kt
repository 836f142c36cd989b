package insets

import android.view.View

/** Passes [SystemInsets] to a view's own window insets handling. */
object InsetsHelper {

    /** Lets the view apply the insets itself, as View.onApplyWindowInsets does. */
    @JvmStatic
    fun applyInsets(view: View, insets: SystemInsets): SystemInsets = SystemInsets(view.onApplyWindowInsets(insets.impl))

    /** Dispatches the insets to the view, which calls its listener if it has one. */
    @JvmStatic
    fun dispatchInsets(view: View, insets: SystemInsets): SystemInsets = SystemInsets(view.dispatchApplyWindowInsets(insets.impl))
}
