package app.equalizer;

import android.app.Notification;
import android.app.Service;

public final class ForegroundNotifier {
    /**
     * Notification id 1. The third argument is the foreground-service type bitmask.
     */
    public static void showForeground(final Service service,
                                      final Notification notification) {
        service.startForeground(1, notification, 128);
    }
}
