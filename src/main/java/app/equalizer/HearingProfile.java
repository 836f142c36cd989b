/*
 * Holds one stored hearing profile in memory: the title and ten integer settings matching the
 * columns of ProfileDbHelper's custom_settings_profiles table, plus a selected flag that has no
 * column. The fields are public and mutable, so code holding the object can change them in place.
 */
package app.equalizer;

/**
 * One stored row of custom_settings_profiles; name is the row's title.
 */
public final class HearingProfile {
    public String name;
    public int microphonePosition;
    public int loudnessGain;
    public int balance;
    public int noiseReductionStrength;
    public int presetPosition;
    public int firstBandLevel;
    public int secondBandLevel;
    public int thirdBandLevel;
    public int fourthBandLevel;
    public int fifthBandLevel;
    /**
     * The constructor does not set this, so it starts false; ProfileAdapter gives the row a
     * coloured background when it is true.
     */
    public boolean selected;

    public HearingProfile(String name, int microphonePosition, int loudnessGain, int balance,
                          int noiseReductionStrength, int presetPosition, int firstBandLevel,
                          int secondBandLevel, int thirdBandLevel, int fourthBandLevel,
                          int fifthBandLevel) {
        this.name = name;
        this.microphonePosition = microphonePosition;
        this.loudnessGain = loudnessGain;
        this.balance = balance;
        this.noiseReductionStrength = noiseReductionStrength;
        this.presetPosition = presetPosition;
        this.firstBandLevel = firstBandLevel;
        this.secondBandLevel = secondBandLevel;
        this.thirdBandLevel = thirdBandLevel;
        this.fourthBandLevel = fourthBandLevel;
        this.fifthBandLevel = fifthBandLevel;
    }
}
