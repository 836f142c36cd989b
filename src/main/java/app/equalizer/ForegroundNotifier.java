package app.equalizer;

import android.app.Notification;

import hearingaid.app.AudioframeworkService;

public final class ForegroundNotifier {
    /**
     * Notification id 1. The third argument is the foreground-service type bitmask.
     */
    public static void showForeground(final AudioframeworkService service,
                                      final Notification notification) {
        service.startForeground(1, notification, 128);
    }
}
