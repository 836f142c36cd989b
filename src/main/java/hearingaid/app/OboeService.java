package hearingaid.app;

import androidx.core.app.NotificationCompat;

import app.equalizer.ForegroundNotifier;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

public class OboeService extends Service {
    public boolean effectOn = false;
    public int recordingDeviceId = 0;
    public AudioManager audioManager = null;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Run as a foreground service.
        final Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 1, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);
        // The channel id passed here is the package name, the same id the channel created below
        // uses; the two must match for the notification to appear in that channel.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getPackageName());
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_name);
        notificationBuilder.setContentTitle(getString(R.string.app_short_name));
        notificationBuilder.setContentText(getString(R.string.foreground_message));
        notificationBuilder.setContentIntent(contentIntent);
        // High priority; the channel importance governs on Android 8 and above.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSound(null);
        notificationBuilder.setOngoing(true);
        final Notification notification = notificationBuilder.build();

        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        final NotificationChannel notificationChannel = new NotificationChannel(
                getPackageName(),
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.setDescription(getString(R.string.foreground_message));
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // The channel is registered before the notification is posted as foreground, so it exists
        // when the system shows the notification.
        notificationManager.createNotificationChannel(notificationChannel);

        // Check if Android R or above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ForegroundNotifier.showForeground(this, notification);
        } else {
            startForeground(1, notification);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with no action, or with an action other than these two, fall through and change
        // nothing.
        if ((intent != null) && (intent.getAction() != null)) {
            switch (intent.getAction()) {
                case "ACTION_START_LISTENING":
                    // Reset the audio mode to normal.
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    audioManager.setMode(AudioManager.MODE_NORMAL);

                    LiveEffectEngine.setDefaultStreamValues(this);
                    LiveEffectEngine.create();
                    LiveEffectEngine.setAPI(0);

                    // Use the built-in microphone if available.
                    for (AudioDeviceInfo deviceInfo : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
                        // Takes the first input that is a built-in mic; if none is found,
                        // recordingDeviceId keeps its earlier value, which starts at 0.
                        if (deviceInfo.isSource() && deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                            recordingDeviceId = deviceInfo.getId();
                            break;
                        }
                    }
                    LiveEffectEngine.setRecordingDeviceId(recordingDeviceId);

                    if (!effectOn) {
                        LiveEffectEngine.setEffectOn(true);
                        effectOn = true;
                    }
                    break;
                case "ACTION_STOP_LISTENING":
                    if (effectOn) {
                        LiveEffectEngine.setEffectOn(false);
                        effectOn = false;
                    }
                    // Removes the notification together with the foreground state before the
                    // service stops itself.
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above ignores.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
    }
}
