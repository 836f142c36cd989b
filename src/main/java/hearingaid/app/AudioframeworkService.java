/*
 * Runs a foreground service that captures stereo 16-bit PCM from a chosen microphone, optionally
 * applies a decaying-average filter and per-channel volume, and plays it straight back through an
 * AudioTrack, optionally also writing the processed bytes to a WAV file. Intents handled in
 * onStartCommand drive it: the start action reads the device sample rate and routing and then
 * calls startPlayback, which builds the record/track pair, picks devices and launches the
 * processing thread, while the stop actions tear these down. The thread reads listening,
 * recording, the volumes and noiseReductionStrength, which are written from the main thread. It
 * also shares wavOutput and recordedBytes with stopRecording under the service's own lock.
 * startRecording writes the sampleRate current at that moment into the header, and stopRecording
 * patches the header sizes before closing the file.
 */
package hearingaid.app;

import androidx.core.app.NotificationCompat;

import androidx.core.content.ContextCompat;

import app.equalizer.ActionRunner;
import app.equalizer.ForegroundNotifier;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AudioframeworkService extends Service {
    /**
     * Loop condition of the processing thread; volatile so a false written by stopPlayback on the
     * main thread ends the loop.
     */
    public volatile boolean listening = false;
    public boolean recording = false;
    /**
     * 0 selects the built-in mic, 1 a wired or USB headset, and any other value the Bluetooth SCO
     * path, matching the device types chosen in startPlayback.
     */
    public int microphonePosition = 0;
    /**
     * 0 turns the filter off; each processed sample multiplies the whole history by 1 - strength,
     * so 0.1 keeps 90% of every entry per step.
     */
    public double noiseReductionStrength = 0;
    /**
     * Multiplier for even-index (left) samples of the interleaved stream; 1.0 leaves them
     * unchanged.
     */
    public float leftVolume = 1.0f;
    public float rightVolume = 1.0f;
    /**
     * Only a default; ACTION_START_PLAYING replaces it with the device's output rate before
     * anything is opened.
     */
    public int sampleRate = 44100;
    /**
     * audioMode, recordSource and playStream are derived together by applyMicrophonePosition and
     * consumed by startPlayback.
     */
    public int audioMode = AudioManager.MODE_NORMAL;
    public int recordSource = MediaRecorder.AudioSource.CAMCORDER;
    public int playStream = AudioManager.STREAM_MUSIC;
    public AudioManager audioManager;
    public AudioRecord audioRecord;
    public AudioTrack audioTrack;
    public LoudnessEnhancer loudnessEnhancer = null;
    /**
     * Target gain handed to LoudnessEnhancer.setTargetGain; 0 or less leaves the enhancer
     * disabled.
     */
    public int loudnessGain = 0;

    /**
     * Runs the read-process-write loop; null whenever playback is stopped.
     */
    public Thread recordingThread;

    public File outputFile;
    /**
     * Number of PCM body bytes written after the 44-byte header; stopRecording turns it into the
     * two size fields.
     */
    public int recordedBytes = 0;
    /**
     * Non-null only while a WAV file is open; it can outlive one playback when the microphone
     * changes mid-recording.
     */
    public FileOutputStream wavOutput = null;

    public final Handler handler = new Handler(android.os.Looper.getMainLooper());
    public final ActionRunner delayedStartTask = new ActionRunner(this, 0);

    /**
     * Example: 16 gives the bytes 10 00 00 00, the order WAV header fields require.
     */
    public static byte[] intToLeBytes(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /**
     * Example: 1 gives 01 00.
     */
    public static byte[] shortToLeBytes(short value) {
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(value).array();
    }

    /**
     * Lazy lookup, so callers can run before ACTION_START_PLAYING has fetched the manager.
     */
    public final void ensureAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
    }

    /**
     * Maps microphonePosition to a mode, record source and stream. Positions 0 and 1 drop any
     * active SCO link, and every other value starts one. Nothing is opened here; startPlayback
     * applies these values.
     */
    public final void applyMicrophonePosition() {
        switch (microphonePosition) {
            case 0:
                audioMode = AudioManager.MODE_NORMAL;
                recordSource = MediaRecorder.AudioSource.MIC;
                playStream = AudioManager.STREAM_MUSIC;
                resetBluetoothSco();
                break;
            case 1:
                audioMode = AudioManager.MODE_IN_COMMUNICATION;
                recordSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                playStream = AudioManager.STREAM_MUSIC;
                resetBluetoothSco();
                break;
            default:
                audioMode = AudioManager.MODE_IN_COMMUNICATION;
                recordSource = MediaRecorder.AudioSource.MIC;
                playStream = AudioManager.STREAM_MUSIC;
                // Unlike resetBluetoothSco, this branch calls audioManager directly, so the
                // manager must already be set before a Bluetooth position is applied.
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                break;
        }
    }

    /**
     * No-op until startPlayback has created an enhancer, so a gain set earlier is kept in
     * loudnessGain and applied when playback starts.
     */
    public final void applyLoudnessGain() {
        if (loudnessEnhancer == null) {
            return;
        }
        try {
            loudnessEnhancer.setTargetGain(loudnessGain);
            // Enabled only for a positive gain; failures from the effect are swallowed and leave
            // the previous settings.
            loudnessEnhancer.setEnabled(loudnessGain > 0);
        } catch (Exception e) {
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        if (intent != null && (action = intent.getAction()) != null) {
            switch (action) {
                case "ACTION_STOP_PLAYING":
                    // The pending delayed restart is cancelled first so it can't reopen audio
                    // after the teardown below.
                    handler.removeCallbacks(delayedStartTask);
                    // stopRecording runs before stopPlayback so the header sizes are patched while
                    // the stream is still open; stopPlayback would otherwise close it unpatched.
                    stopRecording();
                    stopPlayback(false);
                    this.stopForeground(true);
                    this.stopSelf();
                    break;
                case "ACTION_START_PLAYING":
                    this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    // Resets the mode before applyMicrophonePosition picks a new one;
                    // startPlayback later applies audioMode.
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    ensureAudioManager();
                    String property = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                    // Example: "48000" gives 48000, while a missing property or "0" gives 44100.
                    this.sampleRate = (property == null || Integer.parseInt(property) == 0) ? 44100 : Integer.parseInt(property);
                    this.microphonePosition = intent.getIntExtra("microphonePosition", 0);
                    applyMicrophonePosition();
                    this.recording = intent.getBooleanExtra("isRecording", false);
                    this.listening = intent.getBooleanExtra("isListening", false);
                    // startRecording comes before startPlayback so the new thread finds wavOutput
                    // already open and writes from its first buffer.
                    if (recording) {
                        startRecording();
                    }
                    // Extras fall back to the current values, so an intent that omits them keeps
                    // the earlier settings for the playback started next.
                    this.loudnessGain = intent.getIntExtra("loudnessGain", loudnessGain);
                    this.leftVolume = intent.getFloatExtra("leftVolume", leftVolume);
                    this.rightVolume = intent.getFloatExtra("rightVolume", rightVolume);
                    this.noiseReductionStrength = intent.getDoubleExtra("noiseReductionStrength", noiseReductionStrength);
                    startPlayback();
                    break;
                case "ACTION_START_RECORDING":
                    startRecording();
                    break;
                case "ACTION_STOP_RECORDING":
                    handler.removeCallbacks(delayedStartTask);
                    stopRecording();
                    break;
                case "ACTION_CHANGE_MICROPHONE":
                    handler.removeCallbacks(delayedStartTask);
                    // Passes true only while a file is open, so the WAV stream survives the
                    // restart and the next thread keeps appending to it.
                    stopPlayback(this.recording && this.wavOutput != null);
                    this.microphonePosition = intent.getIntExtra("microphonePosition", microphonePosition);
                    applyMicrophonePosition();
                    // For the Bluetooth position, playback is not restarted here: delayedStartTask
                    // restarts it about 1 s later, presumably so SCO can connect first, and every
                    // stop or change action cancels it.
                    if (microphonePosition == 2) {
                        handler.postDelayed(delayedStartTask, 1000L);
                        break;
                    } else {
                        startPlayback();
                        break;
                    }
                case "ACTION_SET_BALANCE":
                    // Balance and noise strength need no restart: the running thread reads the
                    // fields on every sample.
                    this.leftVolume = intent.getFloatExtra("leftVolume", leftVolume);
                    this.rightVolume = intent.getFloatExtra("rightVolume", rightVolume);
                    break;
                case "ACTION_SET_NOISE_REDUCTION_STRENGTH":
                    this.noiseReductionStrength = intent.getDoubleExtra("noiseReductionStrength", noiseReductionStrength);
                    break;
                case "ACTION_SET_LOUDNESS_GAIN":
                    this.loudnessGain = intent.getIntExtra("loudnessGain", loudnessGain);
                    // Applied to the live enhancer at once if one exists; otherwise it is stored
                    // for the next startPlayback.
                    applyLoudnessGain();
                    break;
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Tapping the notification reopens HomeActivity; FLAG_IMMUTABLE stops other apps from
        // altering the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, new Intent(getApplicationContext(), HomeActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName());
        builder.setSmallIcon(R.drawable.ic_stat_name);
        builder.setContentTitle(getString(R.string.service_notification_title));
        builder.setContentText(getString(R.string.service_notification_text));
        builder.setContentIntent(contentIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(false);
        builder.setSound(null);
        builder.setOngoing(true);
        Notification foregroundNotification = builder.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel id is the package name, the same id given to the builder above, so the
        // notification lands in this channel.
        NotificationChannel notificationChannel = new NotificationChannel(
                getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(getString(R.string.service_notification_text));
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(notificationChannel);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 14 and later the service stops without going foreground when RECORD_AUDIO
            // is not granted.
            boolean lacksRecordAudio = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
            if (lacksRecordAudio) {
                stopSelf();
                return;
            }
            ForegroundNotifier.showForeground(this, foregroundNotification);
            return;
        }
        // Before Android 11 the notification is shown with plain startForeground and id 1.
        startForeground(1, foregroundNotification);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
    }

    /**
     * Opens the capture and playback pair for the current routing, starts the processing thread,
     * attaches a LoudnessEnhancer and broadcasts the track's session id. Assumes no earlier pair
     * is still open.
     */
    public final void startPlayback() {
        int minimumOutBufferSize;
        ensureAudioManager();
        // The mode is set even if the permission check below returns early.
        audioManager.setMode(audioMode);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        int minimumInBufferSize =
                AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord =
                new AudioRecord(recordSource, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minimumInBufferSize);
        ensureAudioManager();
        // The first input that matches the current position wins. If none matches, no preferred
        // device is set and the system routes the input.
        for (AudioDeviceInfo inputDevice : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            if (inputDevice.isSource()) {
                int type = inputDevice.getType();
                if (type == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                    if (microphonePosition == 0) {
                        audioRecord.setPreferredDevice(inputDevice);
                        break;
                    }
                } else if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_USB_HEADSET || type == AudioDeviceInfo.TYPE_USB_DEVICE) {
                    if (microphonePosition == 1) {
                        audioRecord.setPreferredDevice(inputDevice);
                        break;
                    }
                } else if ((type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLE_HEADSET) && microphonePosition == 2) {
                    audioRecord.setPreferredDevice(inputDevice);
                    break;
                }
            }
        }
        minimumOutBufferSize =
                AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // The track reuses the recorder's audio session id, and the enhancer and the broadcast
        // below both use that session.
        audioTrack = new AudioTrack(playStream, sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                minimumOutBufferSize, AudioTrack.MODE_STREAM, audioRecord.getAudioSessionId());
        ensureAudioManager();
        AudioDeviceInfo builtInSpeaker = null;
        boolean outputChosen = false;
                          // Prefers the first external output found. For the Bluetooth position no
                          // preference is set, leaving routing to SCO, but outputChosen still
                          // becomes true, so the speaker fallback is skipped.
                          for (AudioDeviceInfo audioDeviceInfo : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) { 
            if (audioDeviceInfo.isSink()) { 
                int type2 = audioDeviceInfo.getType(); 
                if (type2 == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type2 == AudioDeviceInfo.TYPE_WIRED_HEADSET || type2 == AudioDeviceInfo.TYPE_USB_DEVICE || type2 == AudioDeviceInfo.TYPE_USB_HEADSET || type2 == AudioDeviceInfo.TYPE_HEARING_AID || type2 == AudioDeviceInfo.TYPE_BLE_SPEAKER || type2 == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type2 == AudioDeviceInfo.TYPE_BLE_HEADSET) { 
                    if (microphonePosition != 2) { 
                        audioTrack.setPreferredDevice(audioDeviceInfo); 
                    } 
                    outputChosen = true;
                    break;              
                } else if (type2 == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                    builtInSpeaker = audioDeviceInfo;
                }
            }
        }
        // Without an external output, fall back to the built-in speaker (or clear the preference)
        if (!outputChosen) {
            // When no built-in speaker was seen either, builtInSpeaker is still null and this clears
            // any earlier preference.
            audioTrack.setPreferredDevice(builtInSpeaker);
        }

        // listening becomes true before the thread starts, since the loop would otherwise exit on
        // its first check.
        audioRecord.startRecording();
        audioTrack.play();
        listening = true;
        recordingThread = new Thread(
                new Runnable(){
                    @Override
                    public final void run() {
                        // Loop runs at a raised thread priority so reads and writes keep pace with
                        // the stream; the loop ends when listening turns false. A write to the WAV
                        // file that throws ends the recording, not the loop.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                        // Each read asks for at most this many bytes, the recorder's minimum
                        // buffer size.
                        int proccessSize =
                                AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                        byte[] buffer = new byte[proccessSize];
                        // Two bytes per 16-bit sample, so half as many shorts as bytes.
                        short[] samples = new short[proccessSize / 2];
                        // Filter history shared across buffers for the life of this thread; it
                        // starts at zero, so the first filtered outputs are 0.
                        double[] history = new double[100];
                        while (listening) {
                            try {
                                // Blocks until data arrives; stopPlayback stops the recorder so
                                // this returns and the loop can see listening turn false.
                                int read = audioRecord.read(buffer, 0, proccessSize);
                                if (read > 0 && audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                                    int sampleIndex = 0;
                                    for (int byteIndex = 0; byteIndex < read - 1; byteIndex += 2) {
                                        // Little-endian pair to signed short: the low byte is
                                        // masked to 0..255 and the high byte keeps its sign, so 34
                                        // 12 gives 4660 and FF FF gives -1.
                                        samples[sampleIndex] = (short) ((buffer[byteIndex] & 255) | (buffer[byteIndex + 1] << 8));
                                        sampleIndex++;
                                    }
                                    for (int index = 0; index < samples.length; index++) {
                                        short val;
                                        if (noiseReductionStrength > 0.0d) {
                                            // Output the mean of the last 100 decayed input samples
                                            double sum = 0.0d;
                                            for (int k = 0; k < 100; k++) {
                                                sum = sum + history[k];
                                            }
                                            // The output is the mean of the history before the
                                            // current sample is inserted. With strength 0.5, an
                                            // input of 1000 enters as 500 after the decay and adds
                                            // 5 to the next output.
                                            val = (short) (sum / 100);
                                            System.arraycopy(history, 0, history, 1, 100 - 1);
                                            history[0] = samples[index];
                                            for (int k = 0; k < 100; k++) {
                                                history[k] = (1.0d - noiseReductionStrength) * history[k];
                                            }
                                        } else {
                                            val = samples[index];
                                        }
                                        // Interleaved stereo: even indices are left and odd
                                        // indices are right.
                                        float intVol = val *
                                                (index % 2 == 0 ? leftVolume : rightVolume);
                                        // Clamp to the 16-bit range; for example 20000 at volume
                                        // 2.0 gives 40000, which is stored as 32767.
                                        if (intVol > 32767.0f) {
                                            intVol = 32767.0f;
                                        } else if (intVol < -32768.0f) {
                                            intVol = -32768.0f;
                                        }
                                        samples[index] = (short) intVol;
                                    }
                                    int outByte = 0;
                                    int outSample = 0;
                                    // Re-encodes the processed samples little-endian into the same
                                    // buffer, covering only the bytes that were read.
                                    while (outByte < read - 1) {
                                        short sample = samples[outSample];
                                        buffer[outByte] = (byte) (sample & 255);
                                        buffer[outByte + 1] = (byte) ((sample >> 8) & 255);
                                        outByte += 2;
                                        outSample++;
                                    }
                                    if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                                        audioTrack.write(buffer, 0, read);
                                    }
                                    // The processed bytes go to the WAV body as well, and
                                    // recordedBytes feeds the size fields that are patched in
                                    // stopRecording(), which holds the same lock while it patches
                                    // and closes the file.
                                    synchronized (AudioframeworkService.this) {
                                        if (recording && wavOutput != null) {
                                            wavOutput.write(buffer, 0, read);
                                            recordedBytes += read;
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                // A failed WAV write ends the recording, patching and closing the
                                // file, while live playback carries on.
                                stopRecording();
                            }
                        }
                    }
                }
        );
        recordingThread.start();
        try {
            // Attached to the track's session; if creation fails the field stays null and
            // applyLoudnessGain becomes a no-op.
            loudnessEnhancer = new LoudnessEnhancer(audioTrack.getAudioSessionId());
            loudnessEnhancer.setEnabled(false);
            applyLoudnessGain();
        } catch (Exception e) {
            loudnessEnhancer = null;
        }
        // Sent only to this package; HomeActivity registers the hearing-aid fragment's receiver
        // for this action while it is resumed.
        Intent audioIntent = new Intent();
        audioIntent.setAction("ACTION_AUDIO_SESSION");
        audioIntent.setPackage(getPackageName());
        audioIntent.putExtra("audioSessionId", audioTrack.getAudioSessionId());
        sendBroadcast(audioIntent);
    }

    /**
     * Opens a timestamped file under the app's files directory and writes a 44-byte WAV header for
     * 16-bit stereo PCM at the current sampleRate. recording becomes true only if the header was
     * written.
     */
    public final void startRecording() {
        File recordingsDir = new File(getFilesDir(), getString(R.string.app_name));
        if (!recordingsDir.exists()) {
            recordingsDir.mkdirs();
        }
        this.outputFile = new File(new File(getFilesDir(),
                getString(R.string.app_name)), "REC" + new SimpleDateFormat("hhmmssddMMyyyy",
                Locale.getDefault()).format(Calendar.getInstance().getTime()) + ".mp3");
        try {
            // createNewFile returns false for an existing file rather than throwing, and only an
            // IOException clears outputFile.
            this.outputFile.createNewFile();
        } catch (IOException e) {
            this.outputFile = null;
        }

        if (this.outputFile != null) {
            // WAV header; the size fields are patched in stopRecording()
            try {
                this.wavOutput = new FileOutputStream(this.outputFile);
                // Header layout: RIFF size at offset 4, format 1 (PCM) at 20, 2 channels at 22,
                // rate at 24, byte rate at 28, block align 4 at 32, 16 bits at 34 and data size at
                // 40; samples start at 44.
                this.wavOutput.write("RIFF".getBytes());
                this.wavOutput.write(intToLeBytes(0));
                this.wavOutput.write("WAVE".getBytes());
                this.wavOutput.write("fmt ".getBytes());
                this.wavOutput.write(intToLeBytes(16));
                this.wavOutput.write(shortToLeBytes((short) 1));
                this.wavOutput.write(shortToLeBytes((short) 2));
                this.wavOutput.write(intToLeBytes(sampleRate));
                // Byte rate is rate times 4 bytes per stereo frame; at 44100 Hz that is 176400.
                this.wavOutput.write(intToLeBytes(sampleRate * 32 / 8));
                this.wavOutput.write(shortToLeBytes((short) 4));
                this.wavOutput.write(shortToLeBytes((short) 16));
                this.wavOutput.write("data".getBytes());
                this.wavOutput.write(intToLeBytes(0));
            } catch (IOException e) {
                wavOutput = null;
            }
            // If the file could not be created, this block is skipped and recording keeps whatever
            // value it had.
            recordedBytes = 0;
            recording = this.wavOutput != null;
        }
    }

    /**
     * Acts only when SCO is on: it tears the link down and puts the mode back to normal.
     */
    public final void resetBluetoothSco() {
        ensureAudioManager();
        if (audioManager != null && audioManager.isBluetoothScoOn()) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Ends the processing thread and releases the recorder, track and enhancer. When
     * keepOutputFile is true and a recording is active, the WAV stream stays open for the next
     * playback. Does nothing unless listening is true.
     */
    public final void stopPlayback(boolean keepOutputFile) {
        if (listening) {
            listening = false;

            if (recordingThread != null) {
                // Stopping the recorder unblocks a pending read so the thread can notice listening
                // is false.
                recordingThread.interrupt();
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (Exception e) {
                    }
                }
                try {
                    // Waits at most 2 s for the thread before releasing the objects it uses.
                    recordingThread.join(2000L);
                } catch (Exception e) {
                }
                recordingThread = null;
            }

            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                    audioTrack.flush();
                    audioTrack.release();
                } catch (Exception e) {
                }
                audioTrack = null;
            }

            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                    audioRecord.release();
                } catch (Exception e) {
                }
                audioRecord = null;
            }

            if (loudnessEnhancer != null) {
                try {
                    loudnessEnhancer.release();
                } catch (Exception e) {
                }
                loudnessEnhancer = null;
            }

            // The stream is closed here without patching sizes; stopRecording is the path that
            // patches them.
            if (!keepOutputFile || !recording) {
                if (this.wavOutput != null) {
                    try {
                        this.wavOutput.flush();
                        this.wavOutput.close();
                    } catch (Exception e) {
                    }
                    this.wavOutput = null;
                }
            }

            // Drops any SCO link opened for the Bluetooth position.
            resetBluetoothSco();
        }
    }

    /**
     * Patches the RIFF and data sizes and closes the file. Synchronized with the thread's write
     * block, so no buffer is written between the patch and the close. A second call does nothing.
     */
    public final synchronized void stopRecording() {
        if (recording) {
            recording = false;

            if (outputFile != null) {
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(outputFile, "rw")) {
                    randomAccessFile.seek(4L);
                    // RandomAccessFile.writeInt is big-endian, so the bytes are reversed. For
                    // example 176400 body bytes give a RIFF size of 176436 at offset 4 and 176400
                    // at offset 40.
                    randomAccessFile.writeInt(Integer.reverseBytes(recordedBytes + 36));
                    randomAccessFile.seek(40L);
                    randomAccessFile.writeInt(Integer.reverseBytes(recordedBytes));
                } catch (IOException e) {
                }
            }

            if (this.wavOutput != null) {
                try {
                    this.wavOutput.flush();
                    this.wavOutput.close();
                } catch (IOException e) {
                } finally {
                    this.wavOutput = null;
                }
            }
        }
    }
}
