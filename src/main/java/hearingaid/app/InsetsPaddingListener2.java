/*
 * Pads a view by the top and bottom insets of the system bars whenever window insets are applied
 * to it.
 */
package hearingaid.app;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener2 implements OnApplyWindowInsetsListener {
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Insets of the system bars.
        final Insets insetsPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Left and right padding are set to zero, which replaces any side padding the view had.
        v.setPadding(0, insetsPadding.top, 0, insetsPadding.bottom);
        // The insets are returned unconsumed, so children still receive them.
        return insets;
    }
}
