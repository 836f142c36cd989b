/*
 * Receives waveform captures from an Android Visualizer and passes each one to the VisualizerView
 * in the shared VisualizerHolder, which is then redrawn. FFT captures are ignored.
 */
package app.equalizer;

import android.media.audiofx.Visualizer;

/**
 * Hands each captured waveform to the VisualizerView and redraws it.
 */
public final class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener {
    public final VisualizerHolder holder;

    public VisualizerCaptureListener(VisualizerHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        // A copy is stored, so the view draws this capture even if the passed array changes later;
        // invalidate then schedules a redraw.
        holder.visualizerView.waveform = waveform.clone();
        holder.visualizerView.invalidate();
    }

    @Override
    public final void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
    }
}
