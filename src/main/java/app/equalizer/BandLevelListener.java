/*
 * Turns a band slider's position into an equalizer level: progress plus levelOffset, which is the
 * band's minimum level. For example, with a minimum of -1500, progress 1200 sets -300. Every
 * progress change is applied, whether it comes from the user or from setProgress. Any exception,
 * such as the one thrown when stopPlaying has released and nulled the equalizer, is swallowed.
 */
package app.equalizer;

import android.widget.SeekBar;

public final class BandLevelListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerPresetsController controller;
    public final short bandIndex;
    public final short levelOffset;

    public BandLevelListener(final EqualizerPresetsController controller,
                             final short bandIndex,
                             final short levelOffset) {
        this.controller = controller;
        this.bandIndex = bandIndex;
        this.levelOffset = levelOffset;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar,
                                        final int progress,
                                        final boolean fromUser) {
        try {
            controller.equalizer.setBandLevel(bandIndex, (short) (progress + levelOffset));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
