package hearingaid.app;

import T.A_2;
import T.s0_2;

import android.view.View;

public final class InsetsPaddingListener implements A_2 {
    @Override
    public s0_2 f(View v, s0_2 insets) {
        // Insets of the system bars.
        final K.b_2 insetsPadding = insets.a.f(7);
        // Only top and bottom padding are applied; left and right stay 0.
        v.setPadding(0, insetsPadding.b, 0, insetsPadding.d);
        return insets;
    }
}
