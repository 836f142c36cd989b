/*
 * Pads the view on the left, top and right by the system bar insets, leaves the bottom padding at
 * 0, and returns the insets unconsumed so child views still receive them.
 */
package hearingaid.app;

import androidx.core.graphics.Insets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat returnInsets) {
        Insets originalSystemBarInsets = returnInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(originalSystemBarInsets.left, originalSystemBarInsets.top, originalSystemBarInsets.right, 0);

        return returnInsets;
    }
}
