/*
 * Binds the item_debug_log layout: bind looks up the two TextViews by id under the given root and
 * wraps them with the root LinearLayout, so callers reach the views without further lookups.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hearingaid.app.R;

/**
 * View binding of layout item_debug_log (written by hand, as view binding would generate it).
 */
public final class ItemDebugLogBinding {
    private final LinearLayout rootView;
    public final TextView logTitle;
    public final TextView logDetails;

    private ItemDebugLogBinding(LinearLayout rootView, TextView logTitle, TextView logDetails) {
        this.rootView = rootView;
        this.logTitle = logTitle;
        this.logDetails = logDetails;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a LinearLayout or the cast throws; a missing id leaves that field null
     * instead of raising an error.
     */
    public static ItemDebugLogBinding bind(View rootView) {
        return new ItemDebugLogBinding((LinearLayout) rootView,
                (TextView) rootView.findViewById(R.id.logTitle),
                (TextView) rootView.findViewById(R.id.logDetails));
    }
}
