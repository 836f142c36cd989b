/*
 * Gates microphone use on runtime permissions. It requires RECORD_AUDIO, plus POST_NOTIFICATIONS
 * from Android 13 (TIRAMISU), and either answers the callback at once with true or starts a
 * PermissionRequest on host for the full list.
 */
package app.equalizer;

import android.Manifest;
import android.os.Build;

import hearingaid.app.HomeActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import permissions.PermissionCallback;
import permissions.PermissionChecks;
import permissions.PermissionRequest;

public final class PermissionHelper {
    public HomeActivity activity;
    public HomeActivity host;

    /** Runtime permissions required before we may record from the mic. */
    public static List requiredPermissions() {
        // Android 13 and later get two permissions and older releases only RECORD_AUDIO; both
        // lists are unmodifiable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Collections.unmodifiableList(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)) : Collections.unmodifiableList(Arrays.asList(Manifest.permission.RECORD_AUDIO));
    }

    /** Reports true to the callback when the permissions are already granted, otherwise requests them. */
    public final void ensurePermissions(PermissionCallback callback) {
        // Below TIRAMISU the notification check counts as granted, so RECORD_AUDIO alone decides.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PermissionChecks.isGranted(host, Manifest.permission.POST_NOTIFICATIONS) : true) && PermissionChecks.isGranted(host, Manifest.permission.RECORD_AUDIO)) {
            callback.onResult(true);
            // The return stops a granted case from also starting a request.
            return;
        }
        List permissions = requiredPermissions();
        // The whole list is requested even when one of its permissions is already granted.
        PermissionRequest request = new PermissionRequest(host, 0);
        request.request(permissions, callback);
    }
}
