package tasks;

import hearingaid.app.HomeActivity;

/**
 * Runnable whose action depends on kind; kind 1 shows the headset warning when no headset is
 * connected.
 */
public final class ActivityTask implements Runnable {
    public final HomeActivity activity;
    public final int kind;

    public ActivityTask(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 1 does nothing; the dialog shows only with no external audio output.
        if (kind == 1 && !activity.headsetHelper.hasExternalAudioOutput()) {
            activity.headsetHelper.showHeadsetDialog();
        }
    }
}
