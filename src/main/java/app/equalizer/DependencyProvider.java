package app.equalizer;

/**
 * Contract for the host Activity; the fragment reads its settings and profile store from it.
 */
public interface DependencyProvider {
    PermissionHelper getSettings();

    void onStopListening();

    void onStartListening();

    HeadsetHelper getProfileStore();
}
