package app.equalizer;

/**
 * One platform equalizer preset shown in the preset list.
 */
public final class PresetItem {
    /**
     * Set for the active preset, which the adapter draws highlighted.
     */
    public boolean selected;
    public String name;
}
