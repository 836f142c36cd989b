package insets

import android.view.WindowInsets

/** Window insets read through their system-window sides. */
@Suppress("DEPRECATION")
class SystemInsets(val impl: WindowInsets) {

    /**
     * These getters are deprecated, hence the suppression on the class.
     */
    fun left(): Int = impl.systemWindowInsetLeft

    fun top(): Int = impl.systemWindowInsetTop

    fun right(): Int = impl.systemWindowInsetRight

    fun bottom(): Int = impl.systemWindowInsetBottom

    /** A copy with the system-window insets replaced by the given sides. */
    fun replace(left: Int, top: Int, right: Int, bottom: Int): SystemInsets =
        SystemInsets(impl.replaceSystemWindowInsets(left, top, right, bottom))
}
