package controls;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.equalizer.DismissClickListener;
import app.equalizer.EqualizerPresetsController;
import app.equalizer.SavePresetListener;

import hearingaid.app.R;

/**
 * Click listener whose action depends on kind; kind 1 (target EqualizerPresetsController) opens
 * the save-profile dialog once the band sliders exist (after the first session), else it shows the
 * same warning as selecting a preset without an equalizer.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public IndexedClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 1) {
            EqualizerPresetsController controller = (EqualizerPresetsController) target;
            // Before the first session no band sliders exist, so there is nothing to save.
            if (controller.firstSetup) {
                Toast.makeText(controller.context, R.string.enable_equalizer_warning, Toast.LENGTH_LONG).show();
                return;
            }
            // Inflated with no parent; the dialog gives it its layout.
            View view = LayoutInflater.from(controller.host).inflate(R.layout.dialog_save_preset, null);
            new AlertDialog.Builder(controller.host)
                    .setView(view)
                    .setPositiveButton(R.string.profile_save, new SavePresetListener(controller, view))
                    .setNegativeButton(R.string.profile_cancel, new DismissClickListener())
                    .show();
        }
    }
}
