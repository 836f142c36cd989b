package app.equalizer;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import hearingaid.app.HomeActivity;
import hearingaid.app.R;

/**
 * Headset checks and the warning dialog shown when none is connected.
 */
public final class HeadsetHelper {
    public HomeActivity activity;

    /** True if a wired, USB or Bluetooth output device is connected. */
    public final boolean hasExternalAudioOutput() {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : devices) {
            // Only output sinks count; other devices are skipped.
            if (!device.isSink()) continue;
            int type = device.getType();
            int trypeWired = 3;
            int trypeWired2 = 4;
            int trypeLine = 22;
            int tryBluetoot2 = 11;
            int a2dp = 8;
            int a2sco = 7;
            int bBan = 26;
            int bSoco = 27;
            // Any one matching sink is enough to return true; an empty device array returns false.
            if (type == trypeWired || type == trypeWired2 || type == trypeLine || type == tryBluetoot2 || type == a2dp || type == a2sco || type == bBan || type == bSoco) return true;
        }
        return false;
    }

    /** Shows the headset warning dialog. */
    public final void showHeadsetDialog() {
        AlertDialog.Builder mB = new AlertDialog.Builder(activity, R.style.HeadsetDialog);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_headset, null);
        // The inflated layout becomes the dialog's custom view.
        mB.setView(dialogView);
        mB.setPositiveButton(activity.getString(R.string.headset_ok), new DialogDismissListener());
        mB.show();
    }
}
