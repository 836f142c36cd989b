/*
 * Advances the fragment's recording counters once a second and shows them on the record button. It
 * reschedules itself on the fragment's main-thread handler for as long as isRecording stays true.
 */
package app.equalizer;

public final class RecordingTimer implements Runnable {
    public final HearingAidFragment fragment;

    public RecordingTimer(final HearingAidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final HearingAidFragment parent = this.fragment;
        // Returning without postDelayed ends the loop.
        if (!parent.isRecording) {
            return; // Stop the timer if not recording
        }

        parent.recordingSeconds++;
        // Seconds roll into minutes at 60, and minutes into hours in the same tick: 00:59:59 plus
        // one second becomes 01:00:00.
        if (parent.recordingSeconds == 60) {
            parent.recordingMinutes++;
            parent.recordingSeconds = 0;
        }

        if (parent.recordingMinutes == 60) {
            parent.recordingHours++;
            parent.recordingMinutes = 0;
        }

        final String hourText = (parent.recordingHours < 10) ? "0" + parent.recordingHours : String.valueOf(parent.recordingHours);
        final String minuteText = (parent.recordingMinutes < 10) ? "0" + parent.recordingMinutes : String.valueOf(parent.recordingMinutes);
        final String secondText = (parent.recordingSeconds < 10) ? "0" + parent.recordingSeconds : String.valueOf(parent.recordingSeconds);

        // Each part is zero-padded to two digits, and the hour part is dropped while it is 00: 0 h
        // 5 min 7 s shows 05:07, and 1 h 5 min 7 s shows 01:05:07.
        String timerText = hourText + ":" + minuteText + ":" + secondText;
        if (hourText.equalsIgnoreCase("00")) {
            timerText = minuteText + ":" + secondText;
        }

        parent.recordButton.setText(timerText);
        // Posts this same instance again, so a single Runnable drives the whole loop.
        parent.handler.postDelayed(this, 1000);
    }
}
