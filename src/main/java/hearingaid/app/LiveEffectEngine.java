package hearingaid.app;

import android.content.Context;
import android.media.AudioManager;

/**
 * Singleton enum whose only API is static native calls into the "liveEffect" library, which is
 * loaded once by the static initializer when the class is first used. setDefaultStreamValues is
 * the single Java-side helper: it reads the device's output sample rate and burst size from
 * AudioManager and passes them to the native side.
 */
public enum LiveEffectEngine {
    INSTANCE;

    public static native boolean create();

    public static native void delete();

    public static native boolean isAAudioRecommended();

    public static native void native_setDefaultStreamValues(int defaultSampleRate, int defaultFramesPerBurst);

    public static native boolean setAPI(int API);

    public static native void setBandGains(float band1, float band2, float band3, float band4, float band5);

    public static native void setBoosterStatus(boolean enabled);

    public static native boolean setEffectOn(boolean isOn);

    public static native void setEqualizerStatus(boolean enabled);

    public static native void setFilePath(String path);

    public static native void setGainFactor(float factor);

    public static native void setLeftRightGainFactors(float leftGain, float rightGain);

    public static native void setNoiseReductionStatus(boolean enabled);

    public static native void setNoiseReductionStrength(float strength);

    public static native void setPlaybackDeviceId(int deviceId);

    public static native void setRecordingDeviceId(int deviceId);

    public static native void setRecordingStatus(boolean enabled);

    static {
        // Loading the library here means any native call fails with an UnsatisfiedLinkError if it
        // can't be loaded.
        System.loadLibrary("liveEffect");
    }

    public static void setDefaultStreamValues(Context context) {

        AudioManager myAudioMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        String nativeSampleRateStr = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

        // The property strings are parsed with no fallback, so a device that reports no value
        // makes parseInt throw NumberFormatException.
        int nativeSampleRate = Integer.parseInt(nativeSampleRateStr);

        String nativeSampleBufferSizeStr =

                myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);

        int nativeSampleBufferSize = Integer.parseInt(nativeSampleBufferSizeStr);

        native_setDefaultStreamValues(nativeSampleRate, nativeSampleBufferSize);
    }
}
