/*
 * Promotes a Service to a foreground service that shows the given notification and declares the
 * microphone foreground-service type.
 */
package app.equalizer;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class ForegroundNotifier {
    /**
     * Notification id 1, started as a microphone foreground service.
     */
    public static void showForeground(final Service service,
                                      final Notification notification) {
        service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }
}
