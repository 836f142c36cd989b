/*
 * Runs when a permission request for listening resolves. A denied result leaves everything as it
 * was. A granted one starts the listening service in the foreground, then switches the equalizer
 * screen into its listening state. All the state it changes lives on the fragment passed in, so
 * that fragment must still be attached when the callback fires, since requireContext throws
 * otherwise.
 */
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
        Context context = fragment.requireContext();
        // Stops the hearing-aid engine first.
        fragment.listener.onStartListening();
        fragment.serviceIntent = new Intent(context, OboeService.class);
        fragment.serviceIntent.setAction("ACTION_START_LISTENING");
        // ContextCompat picks startForegroundService or startService by platform level, and the
        // action tells the service to begin listening.
        ContextCompat.startForegroundService(context, fragment.serviceIntent);
        fragment.listening = true;
        fragment.listenButton.setText(fragment.getString(R.string.stop_listening));
        fragment.listenButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_stop), null, null, null);
        fragment.equalizerView.setVisibility(View.VISIBLE);
        fragment.equalizerView.animateBars();
        // Re-sends the gains once the engine is running.
        new GainRestoreTimer(fragment).start();
    }
}
