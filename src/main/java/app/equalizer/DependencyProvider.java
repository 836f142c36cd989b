package app.equalizer;

/**
 * Contract for the host Activity; the fragment reads its permission and headset helpers from it.
 */
public interface DependencyProvider {
    PermissionHelper getPermissionHelper();

    void onStopListening();

    void onStartListening();

    HeadsetHelper getHeadsetHelper();
}
