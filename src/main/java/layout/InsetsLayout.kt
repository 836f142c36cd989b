package layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A layout whose children receive the window insets it is given. */
open class InsetsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
