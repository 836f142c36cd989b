/*
 * Helpers bound to the host HomeActivity. One scans the output devices for external audio sinks,
 * and the other shows a warning dialog whose OK button only dismisses it. activity must be set
 * before either method is called, since both use it directly.
 */
package app.equalizer;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import hearingaid.app.HomeActivity;
import hearingaid.app.R;

public final class HeadsetHelper {
    public HomeActivity activity;

    /** True if a wired, USB or Bluetooth output device is connected. */
    public final boolean hasExternalAudioOutput() {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : devices) {
            // Entries that are not sinks are skipped before their type is checked.
            if (!device.isSink()) continue;
            int type = device.getType();
            // Built-in speaker and earpiece types are not in this list, so a phone with nothing
            // connected returns false; an empty device array also gives false.
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_USB_HEADSET || type == AudioDeviceInfo.TYPE_USB_DEVICE || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_BLE_SPEAKER) return true;
        }
        return false;
    }

    /** Shows the headset warning dialog. */
    public final void showHeadsetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.HeadsetDialog);
        // The layout is inflated without a parent, and the builder places it in the dialog.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_headset, null);
        builder.setView(dialogView);
        builder.setPositiveButton(activity.getString(R.string.headset_ok), new DialogDismissListener());
        builder.show();
    }
}
