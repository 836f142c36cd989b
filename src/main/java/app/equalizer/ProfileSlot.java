/*
 * Immutable pair of the presets controller and a list position, given to the profile dialog
 * listeners so they know which entry to act on.
 */
package app.equalizer;

public final class ProfileSlot {
    public final EqualizerPresetsController controller;
    public final int position;

    public ProfileSlot(EqualizerPresetsController controller, int position) {
        this.controller = controller;
        this.position = position;
    }
}
