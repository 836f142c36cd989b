package hearingaid.app;

import coregraphics.InsetValues;

import coreview.InsetsListener;
import coreview.WindowInsetsWrapper;

import android.view.View;

public final class InsetsPaddingListener implements InsetsListener {

    @Override
    public final WindowInsetsWrapper applyWindowInsets(View view, WindowInsetsWrapper returnInsets) {
        // 7: status bars, navigation bars and caption bar
        InsetValues originalSystemBarInsets = returnInsets.impl.getInsets(7);
        // The bottom padding stays 0, so the content runs under the navigation bar while avoiding
        // the top, left and right bars.
        view.setPadding(originalSystemBarInsets.left, originalSystemBarInsets.top, originalSystemBarInsets.right, 0);

        return returnInsets;
    }
}
