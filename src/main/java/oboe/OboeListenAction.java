package oboe;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.equalizer.EqualizerFragment;
import app.equalizer.GainRestoreTimer;

import hearingaid.app.OboeService;
import hearingaid.app.R;

import permissions.PermissionCallback;

/**
 * Starts equalizer-screen listening once the permissions are granted; the counterpart of
 * EqualizerFragment.stopListening.
 */
public final class OboeListenAction implements PermissionCallback {
    public final EqualizerFragment fragment;

    public OboeListenAction(EqualizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean granted) {
        if (!granted) {
            return;
        }
        EqualizerFragment f = fragment;
        Context context = f.requireContext();
        // Stops the hearing-aid engine first.
        f.listener.onStartListening();
        f.serviceIntent = new Intent(context, OboeService.class);
        f.serviceIntent.setAction("ACTION_START_LISTENING");
        ContextCompat.startForegroundService(context, f.serviceIntent);
        f.listening = true;
        f.listenButton.setText(f.getString(R.string.stop_listening));
        f.listenButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_stop), null, null, null);
        f.equalizerView.setVisibility(View.VISIBLE);
        f.equalizerView.animateBars();
        // Re-sends the gains once the engine is running.
        new GainRestoreTimer(f).start();
    }
}
