/*
 * Click listener whose constructor int selects the action, so one class can serve different views
 * by passing a different target.
 */
package app.equalizer;

import android.content.Context;
import android.view.View;

import com.vungle.ads.K_2;

public final class ClickAction implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public ClickAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 needs target to be an EqualizerFragment (the fragment's ads view is built with
        // ClickAction(this, 0)); any other kind needs a K_2, or the cast throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                Context context = ((EqualizerFragment) this.target).requireContext();
                com.zipoapps.premiumhelper.d_2.a_2.a().F.a(context);
                break;
            default:
                K_2.e((K_2) this.target, view);
                break;
        }
    }
}
