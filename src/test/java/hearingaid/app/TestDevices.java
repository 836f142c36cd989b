package hearingaid.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: connects an audio output device that the app's headset checks see as a sink. */
final class TestDevices {
    private TestDevices() {
    }

    /**
     * This depends on the private field names mPort and mRole of the platform classes that
     * Robolectric loads.
     */
    static AudioDeviceInfo connectHeadset(Context context) {
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder()
                .setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        // The builder's port has no role; AudioPort.ROLE_SINK is 2.
        ReflectionHelpers.setField(ReflectionHelpers.getField(headset, "mPort"), "mRole", 2);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // true also notifies any registered audio device callbacks of the new device.
        shadowOf(audioManager).addOutputDevice(headset, true);
        return headset;
    }
}
