package permissions;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import hearingaid.app.HomeActivity;

import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and tells the callback whether all were granted. It registers on
 * the activity's result registry without a lifecycle, so it can be made at click time.
 */
public final class PermissionRequest {
    /** Makes each registry key unique. */
    public static int requestCount = 0;

    public final HomeActivity activity;
    public final int kind;
    public ActivityResultLauncher<String[]> launcher;

    public PermissionRequest(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public final void request(List permissions, final PermissionCallback callback) {
        // toArray with an empty String[] returns a String[] of the list's size.
        String[] array = (String[]) permissions.toArray(new String[0]);
        // The counter grows on every call, so each registration gets a new key.
        launcher = activity.getActivityResultRegistry().register("permission_request_" + requestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Unregistered first so the registry stops holding this one-shot launcher
                        // and its callback.
                        launcher.unregister();
                        // An empty result means the request was cancelled.
                        callback.onResult(!result.isEmpty() && !result.containsValue(false));
                    }
                });
        // launch must follow register; the callback fires later, once the result comes back.
        launcher.launch(array);
    }
}
