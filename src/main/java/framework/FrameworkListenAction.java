package framework;

import app.equalizer.HearingAidFragment;

import permissions.PermissionCallback;

/**
 * Starts hearing-aid listening once the permissions are granted.
 */
public final class FrameworkListenAction implements PermissionCallback {
    public final HearingAidFragment fragment;

    public FrameworkListenAction(HearingAidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean granted) {
        if (granted) {
            // Only one engine may use the microphone.
            fragment.host.onStopListening();
            fragment.startPlaying();
        } else {
            // A denied record tap leaves no recording flag.
            fragment.isRecording = false;
        }
    }
}
