package app.equalizer;

import android.media.audiofx.Visualizer;
import android.view.View;

import hearingaid.app.VisualizerView;

/**
 * The waveform view and the Visualizer of the current audio session.
 */
public final class VisualizerHolder {
    public View rootView;
    /**
     * Draws the waveform that VisualizerCaptureListener hands it.
     */
    public VisualizerView visualizerView;
    public Visualizer visualizer;
}
