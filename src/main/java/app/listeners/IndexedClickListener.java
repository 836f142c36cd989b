package app.listeners;

import android.content.Intent;
import android.view.View;

import app.equalizer.HearingAidFragment;
import app.equalizer.ListenAudioClickListener;
import app.equalizer.RecordingTimer;

import hearingaid.app.AudioframeworkService;
import hearingaid.app.R;

import androidx.core.content.ContextCompat;

import premium.PremiumStatus;

/**
 * Click listener whose action depends on kind; kind 1 (target HearingAidFragment) toggles
 * recording from the record button.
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
        // Only kind 1 is handled; target must then be a HearingAidFragment.
        if (kind == 1) {
            HearingAidFragment fragment = (HearingAidFragment) target;
            // A tap while recording stops it and does nothing else.
            if (fragment.isRecording) {
                fragment.stopRecording();
                return;
            }
            // Each new recording starts its timer at 0:00:00.
            fragment.recordingHours = 0;
            fragment.recordingMinutes = 0;
            fragment.recordingSeconds = 0;
            // Already listening: recording starts at once and the timer is started here, not by
            // the broadcast.
            if (fragment.isListening) {
                fragment.isRecording = true;
                Intent intent = new Intent(fragment.requireContext(), AudioframeworkService.class);
                intent.setAction("ACTION_START_RECORDING");
                fragment.requireActivity().startService(intent);
                fragment.timerTask = new RecordingTimer(fragment);
                // The first tick comes one second after the start.
                fragment.handler.postDelayed(fragment.timerTask, 1000);
                fragment.recordButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_choose_audio), null, null, null);
            } else {
                // Starts listening like the listen button; startPlaying sends isRecording along and
                // the session broadcast starts the timer.
                fragment.isRecording = true;
                new ListenAudioClickListener(fragment).onClick(v);
                // Stopped at the premium or headset step: nothing is recording.
                if (!PremiumStatus.hasPremium() || !fragment.headsetHelper.hasExternalAudioOutput()) {
                    fragment.isRecording = false;
                }
            }
        }
    }
}
