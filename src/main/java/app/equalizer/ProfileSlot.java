package app.equalizer;

/**
 * Pairs the presets controller with a list position for the dialog listeners.
 */
public final class ProfileSlot {
    public final EqualizerPresetsController presenter;
    public final int position;

    public ProfileSlot(EqualizerPresetsController presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }
}
