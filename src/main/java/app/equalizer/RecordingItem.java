package app.equalizer;

/**
 * One saved recording in the recordings list: its file name and whether it is checked for deletion.
 */
public final class RecordingItem {
    /**
     * Shown and set through the checkbox, which is visible only in selection mode.
     */
    public boolean selected;
    public String fileName;
}
