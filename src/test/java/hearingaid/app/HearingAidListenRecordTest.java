/*
 * Tests the hearing aid screen of HomeActivity and its AudioframeworkService, with audio faked
 * through Robolectric shadows. Input comes from a source that hands out chunks of fixed stereo
 * frames only as feed allows, and each AudioTrack write is copied into written, so a test feeds
 * chunks, waits for the service thread to process them and reads back the samples. The tests cover
 * the premium and headset gates, permission requests, settings sent as service intents, processed
 * samples, the WAV file written while recording and the recording timer.
 */
package hearingaid.app;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.RECORD_AUDIO;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.equalizer.HearingAidFragment;
import app.equalizer.RecordingTimer;
import app.equalizer.SessionEffectsTest;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioSystem;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import premium.PremiumStatus;

/** Listening, its settings, the band layout, recording, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HearingAidListenRecordTest.OutputRate.class,
        SessionEffectsTest.PresetEqualizer.class, SessionEffectsTest.SizedVisualizer.class})
public class HearingAidListenRecordTest {
    /** AudioRecord's shadow gives a minimum buffer of rate/2 bytes: at 44.1 kHz not whole frames. */
    @Implements(className = "android.media.AudioSystem", isInAndroidSdk = false)
    public static class OutputRate extends ShadowAudioSystem {
        /**
         * 48000 makes the minimum buffer 24000 bytes, 6000 whole 4-byte stereo frames, where 44100
         * would give 22050, not a multiple of 4.
         */
        @Implementation
        protected static int getPrimaryOutputSamplingRate() {
            return 48000;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // Copy-on-write because the service thread adds while the test thread reads; each write's
    // bytes are cloned so the list keeps them as they were written.
    private final List<byte[]> written = new CopyOnWriteArrayList<>();
    // limit, fed and idleAt are shared between the test thread and the service's reading thread:
    // limit is how many chunks may be handed out, fed how many were, and idleAt the fed count at
    // the last empty read, -1 before any.
    private volatile int limit;
    private volatile int fed;
    private volatile int idleAt = -1;
    private HomeActivity activity;
    private HearingAidFragment fragment;

    @Before
    public void setUp() {
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data.clone()));
        // Reads give `limit` chunks of frames (left 10000, right -10000), then nothing.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each served read fills the whole request with frames; the size must be a
                // multiple of 4, which the 48 kHz rate gives.
                if (fed < limit) {
                    for (int i = offset; i < offset + size; i += 4) {
                        ByteBuffer.wrap(data, i, 4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 10000).putShort((short) -10000);
                    }
                    fed++;
                    return size;
                }
                // An empty read marks that the thread has used up all fed chunks and asked again;
                // the short park keeps it from spinning.
                idleAt = fed;
                LockSupport.parkNanos(1_000_000);
                return 0;
            }
        });
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The screen opens on HearingAidFragment.
        fragment = (HearingAidFragment) activity.currentFragment;
    }

    @After
    public void tearDown() {
        PremiumStatus.setPremiumForTest(false);
    }

    private TextView tap(int id) {
        TextView view = activity.findViewById(id);
        view.performClick();
        return view;
    }

    private void seek(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private Intent lastService() {
        // Started services are never cleared in this class, so the last one is the newest.
        List<Intent> started = shadowOf(app).getAllStartedServices();
        return started.get(started.size() - 1);
    }

    private Intent listen() {
        PremiumStatus.setPremiumForTest(true);
        TestDevices.connectHeadset(activity);
        shadowOf(app).grantPermissions(RECORD_AUDIO, POST_NOTIFICATIONS);
        tap(R.id.listen_button);
        // Returns the start request the tap sent.
        return shadowOf(app).getNextStartedService();
    }

    private AudioframeworkService run(Intent intent) {
        // Creates the service with the intent and runs it as start id 1.
        return Robolectric.buildService(AudioframeworkService.class, intent).create().startCommand(0, 1).get();
    }

    /** Feeds chunks and waits until the service thread, done with them, reads again. */
    private void feed(int chunks) throws InterruptedException {
        // Waits up to about ten seconds for idleAt to reach the new limit, which happens only
        // after the thread has read every fed chunk and read again.
        limit += chunks;
        for (int i = 0; i < 10000 && idleAt != limit; i++) {
            Thread.sleep(1);
        }
        assertEquals(limit, idleAt);
    }

    private static short sample(byte[] data, int index) {
        // The index counts 16-bit values: 0 is the first frame's left sample, 1 its right.
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort(2 * index);
    }

    @Test
    public void listenTapPlaysThroughTheServiceUntilTheSecondTap() throws Exception {
        AudioframeworkService service = run(listen());
        feed(1);
        // With default settings the frame passes unchanged.
        assertEquals(10000, sample(written.get(0), 0));
        assertEquals(-10000, sample(written.get(0), 1));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent session = broadcasts.get(broadcasts.size() - 1);
        assertEquals("ACTION_AUDIO_SESSION", session.getAction());
        // The broadcast carries the AudioTrack's session id.
        assertEquals(service.audioTrack.getAudioSessionId(), session.getIntExtra("audioSessionId", -1));

        assertEquals(activity.getString(R.string.stop_listening), fragment.listenButton.getText().toString());
        tap(R.id.listen_button);
        // Running the stop request ends the reading thread and the service stops itself.
        service.onStartCommand(lastService(), 0, 2);
        assertNull(service.recordingThread);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void settingsAreCarriedByStartAndSentWhileListening() throws Exception {
        // Before listening the bars send nothing to the service; their values travel in the start
        // intent: balance 3 as right volume 0.6, noise bar 5 as strength 0.05.
        seek(R.id.simpleSeekBar_3, 3);
        seek(R.id.simpleSeekBar_2, 5);
        assertNull(shadowOf(app).peekNextStartedService());
        Intent start = listen();
        assertEquals(0.6f, start.getFloatExtra("rightVolume", 0), 1e-6);
        assertEquals(0.05, start.getDoubleExtra("noiseReductionStrength", 0), 1e-9);

        // While listening each change is sent at once. Balance is even about 5: 3 lowers the right
        // to 0.6, 7 the left to 0.6, 10 mutes the left, and the other side stays 1.
        seek(R.id.simpleSeekBar_3, 7);
        assertEquals("ACTION_SET_BALANCE", lastService().getAction());
        assertEquals(0.6f, lastService().getFloatExtra("leftVolume", 1), 1e-6);
        assertEquals(1f, lastService().getFloatExtra("rightVolume", 0), 0);
        seek(R.id.simpleSeekBar_3, 10);
        assertEquals(0f, lastService().getFloatExtra("leftVolume", 1), 0);
        assertEquals(1f, lastService().getFloatExtra("rightVolume", 0), 0);
        // Loudness 2500 is sent as is and labelled 50%.
        seek(R.id.simpleSeekBar, 2500);
        assertEquals(2500, lastService().getIntExtra("loudnessGain", 0));
        assertEquals("50%", ((TextView) activity.findViewById(R.id.loudness_label)).getText().toString());

        AudioframeworkService service = run(start);
        ((Spinner) activity.findViewById(R.id.microphone_spinner)).setSelection(2);
        // The spinner's selection only reaches its listener when the main looper runs.
        ShadowLooper.idleMainLooper();
        Intent change = lastService();
        assertEquals("ACTION_CHANGE_MICROPHONE", change.getAction());
        assertEquals(2, change.getIntExtra("microphonePosition", 0));
        // A microphone change pauses listening and resumes it after a second on the main looper.
        service.onStartCommand(change, 0, 2);
        assertFalse(service.listening);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertTrue(service.listening);
        service.onStartCommand(new Intent("ACTION_STOP_PLAYING"), 0, 3);
    }

    @Test
    public void equalizerSettingsShowsAndHidesTheBands() {
        View bands = activity.findViewById(R.id.bands_layout);
        tap(R.id.equalizer_settings);
        assertEquals(View.VISIBLE, bands.getVisibility());
        tap(R.id.equalizer_settings);
        assertEquals(View.GONE, bands.getVisibility());
    }

    @Test
    public void recordingWritesProcessedSamplesToAWavWhoseHeaderMatchesItsData() throws Exception {
        seek(R.id.simpleSeekBar_3, 7);
        AudioframeworkService service = run(listen());
        feed(1);
        // Balance 7 scales the left sample 10000 by 0.6 to 6000; the right stays -10000.
        assertEquals(6000, sample(written.get(0), 0));
        assertEquals(-10000, sample(written.get(0), 1));

        TextView record = tap(R.id.record_button);
        // The record tap's intent runs on the same service, so the two chunks fed after it go into
        // the file.
        service.onStartCommand(lastService(), 0, 2);
        feed(2);
        // Two seconds on the main looper advance the timer label to 00:02.
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals("00:02", record.getText().toString());
        tap(R.id.record_button);
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The second tap sends two requests, the last being ACTION_STOP_PLAYING; both are run in
        // order.
        for (Intent intent : started.subList(started.size() - 2, started.size())) {
            service.onStartCommand(intent, 0, 3);
        }
        assertEquals("ACTION_STOP_PLAYING", lastService().getAction());
        assertEquals(activity.getString(R.string.start_recording), record.getText().toString());

        File[] files = new File(app.getFilesDir(), activity.getString(R.string.app_name)).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("REC\\d{14}\\.mp3"));
        byte[] wav = Files.readAllBytes(files[0].toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // The chunk fed before recording is not in the file: two chunks of 24000 bytes follow a
        // 44-byte header.
        assertEquals(44 + 2 * 24000, wav.length);
        // In the standard WAV header offset 4 holds the RIFF size, the file length less 8, offset
        // 24 the sample rate and offset 40 the data size; the data starts at 44 with the processed
        // 6000.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals(wav.length - 44, header.getInt(40));
        assertEquals(48000, header.getInt(24));
        assertEquals(6000, header.getShort(44));

        // A second recording in the same service counts its own bytes alone.
        tap(R.id.record_button);
        service.onStartCommand(lastService(), 0, 4);
        feed(1);
        tap(R.id.record_button);
        started = shadowOf(app).getAllStartedServices();
        for (Intent intent : started.subList(started.size() - 2, started.size())) {
            service.onStartCommand(intent, 0, 5);
        }
        // Each file's data size equals its own length less the header.
        for (File file : files[0].getParentFile().listFiles()) {
            wav = Files.readAllBytes(file.toPath());
            assertEquals(wav.length - 44, ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).getInt(40));
        }
    }

    @Test
    public void noiseReductionAveragesWithALagAndVolumeClips() throws Exception {
        Intent start = new Intent(app, AudioframeworkService.class).setAction("ACTION_START_PLAYING");
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // A copy keeps the noise strength out of start, which the second run reuses.
        AudioframeworkService service = run(new Intent(start).putExtra("noiseReductionStrength", 0.5));
        feed(1);
        service.onStartCommand(new Intent("ACTION_STOP_PLAYING"), 0, 2);
        assertEquals(0, sample(written.get(0), 0));
        assertEquals(50, sample(written.get(0), 1));
        assertEquals(-25, sample(written.get(0), 2));

        // putExtra changes start itself; volume 4 takes 10000 to 40000, which clips to 32767, and
        // -10000 to -40000, which clips to -32768.
        service = run(start.putExtra("leftVolume", 4f).putExtra("rightVolume", 4f));
        feed(1);
        service.onStartCommand(new Intent("ACTION_STOP_PLAYING"), 0, 2);
        assertEquals(32767, sample(written.get(1), 0));
        assertEquals(-32768, sample(written.get(1), 1));
    }

    @Test
    public void timerRollsOverToHours() {
        // One more second after 59:59 rolls over to an hour and switches the label to the hours,
        // minutes and seconds form.
        fragment.isRecording = true;
        fragment.recordingMinutes = 59;
        fragment.recordingSeconds = 59;
        new RecordingTimer(fragment).run();
        assertEquals("01:00:00", fragment.recordButton.getText().toString());
    }

    @Test
    public void unpaidTapsOfferPremiumAndNoHeadsetShowsTheDialog() {
        tap(R.id.listen_button);
        tap(R.id.record_button);
        // Both taps show the offer for the same source, so it is checked twice.
        for (int i = 0; i < 2; i++) {
            SessionEffectsTest.assertOffer(activity, "listen_audio_framework");
        }
        assertFalse(fragment.isRecording);

        PremiumStatus.setPremiumForTest(true);
        tap(R.id.listen_button);
        // With premium but no headset the tap shows a dialog with the headset message and an OK
        // button, and starts no service.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(activity.getString(R.string.headset_message), message.getText().toString());
        assertEquals(activity.getString(R.string.headset_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertNull(shadowOf(app).peekNextStartedService());
    }

    /** Answers the last permission request the way the system does. */
    private String[] answer(int... results) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The answer comes back as an activity result under the who string the framework uses for
        // permission requests, carrying the asked names and their grant results.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, -1,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Returns the permissions that were asked for.
        return request.requestedPermissions;
    }

    @Test
    public void recordTapAsksPermissionsAndStartsWithTheGrant() {
        // Answers the request left from opening the screen; the ten results are all 0,
        // PackageManager.PERMISSION_GRANTED.
        answer(new int[10]);
        PremiumStatus.setPremiumForTest(true);
        TestDevices.connectHeadset(activity);
        // With premium and a headset the tap marks recording at once and asks for permissions.
        tap(R.id.record_button);
        assertTrue(fragment.isRecording);
        // Denying notifications, -1 being PERMISSION_DENIED, undoes recording and starts nothing.
        assertArrayEquals(new String[] {RECORD_AUDIO, POST_NOTIFICATIONS}, answer(0, -1));
        assertFalse(fragment.isRecording);
        assertNull(shadowOf(app).peekNextStartedService());

        tap(R.id.record_button);
        // With both granted, the answer starts the service with a recording request.
        shadowOf(app).grantPermissions(RECORD_AUDIO, POST_NOTIFICATIONS);
        answer(0, 0);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_PLAYING", start.getAction());
        assertTrue(start.getBooleanExtra("isRecording", false));
    }
}
