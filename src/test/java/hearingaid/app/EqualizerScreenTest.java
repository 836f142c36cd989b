/*
 * Drives the equalizer screen of HomeActivity under Robolectric and reads the native effect state
 * through engineState. Tapping listen needs premium and a headset; it sends ACTION_START_LISTENING
 * to OboeService, which switches the engine on with the chosen input device, and a second tap
 * sends ACTION_STOP_LISTENING. The gain bars, balance bar and switches update the fragment and its
 * labels, and only the noise switch reaches the engine when not listening. Losing the headset
 * stops listening, and destroying the screen removes its audio device callback.
 */
package hearingaid.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.equalizer.EqualizerFragment;
import app.equalizer.HearingAidFragment;
import app.equalizer.SessionEffectsTest;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import premium.PremiumStatus;

/** The equalizer screen's listening, its controls and its ads button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerScreenTest.ShadowOutputAudioManager.class)
public class EqualizerScreenTest {
    /** Robolectric's AudioManager answers no output properties; LiveEffectEngine parses them. */
    @Implements(AudioManager.class)
    public static class ShadowOutputAudioManager extends ShadowAudioManager {
        @Implementation
        protected String getProperty(String key) {
            // The output sample rate key answers 48000; every other key answers 192.
            return AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE.equals(key) ? "48000" : "192";
        }
    }

    /** The liveEffect stand-in's state: effect on, recording device, left, right, noise strength, noise on, booster on. */
    static native float[] engineState();

    /**
     * Set by open and listen, then used by the helpers and assertions.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private EqualizerFragment fragment;
    private ServiceController<OboeService> service;
    private AudioDeviceInfo headset;

    @Before
    public void setUp() {
        // GainRestoreTimer runs on the main looper rather than Robolectric's inert timer.
        System.setProperty("robolectric.useRealCountDownTimer", "true");
    }

    @After
    public void tearDown() {
        // Premium and the timer property are process-wide, so each test puts them back.
        PremiumStatus.setPremiumForTest(false);
        System.clearProperty("robolectric.useRealCountDownTimer");
    }

    private void open() {
        // setup runs create, start and resume; the permissions are granted afterwards, before any
        // tap needs them.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        ((BottomNavigationView) activity.findViewById(R.id.navBar)).setSelectedItemId(R.id.nav_equalizer);
        // Idling runs the fragment switch queued by the navigation selection.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (EqualizerFragment) activity.getSupportFragmentManager().findFragmentByTag("oboe");
        assertTrue(fragment.isVisible());
    }

    /** Taps listen with premium and a headset, runs the start it sent through OboeService, returns all it sent. */
    private List<Intent> listen() {
        PremiumStatus.setPremiumForTest(true);
        headset = TestDevices.connectHeadset(activity);
        tap(R.id.connectBT);
        // All intents started so far are returned, then cleared so nextService later sees only new
        // ones.
        List<Intent> started = shadowOf(activity).getAllStartedServices();
        shadowOf(activity).clearStartedServices();
        Intent start = started.get(started.size() - 1);
        assertEquals("ACTION_START_LISTENING", start.getAction());
        // The service is created with the start request, the last one sent, and runs it as start
        // id 1.
        service = Robolectric.buildService(OboeService.class, start).create().startCommand(0, 1);
        return started;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Click handlers may post work to the main looper, so it is drained after each tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapShowsOffer(int id, String source) {
        tap(id);
        SessionEffectsTest.assertOffer(activity, source);
    }

    private Intent nextService(String action) {
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(action, intent.getAction());
        return intent;
    }

    private void seek(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void check(int id, boolean checked) {
        ((CompoundButton) activity.findViewById(id)).setChecked(checked);
    }

    @Test
    public void listenButtonRunsOboeEngineAndSecondTapStopsIt() {
        open();
        // Without premium the tap shows the offer for source listen_oboe.
        tapShowsOffer(R.id.connectBT, "listen_oboe");

        PremiumStatus.setPremiumForTest(true);
        tap(R.id.connectBT);
        // With premium but no headset, a dialog shows and no service starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedService());

        AudioDeviceInfo mic = AudioDeviceInfoBuilder.newBuilder().build();
        Object port = ReflectionHelpers.getField(mic, "mPort");
        // The builder knows output types only: a source port of type DEVICE_IN_BUILTIN_MIC, id 7.
        ReflectionHelpers.setField(port, "mRole", 1);
        ReflectionHelpers.setField(port, "mType", 0x80000004);
        ReflectionHelpers.setField(ReflectionHelpers.getField(port, "mHandle"), "mId", 7);
        shadowOf(activity.getSystemService(AudioManager.class)).addInputDevice(mic, false);
        HearingAidFragment hearing = (HearingAidFragment) activity.getSupportFragmentManager().findFragmentByTag("audio_fw");
        // With the other screen marked as listening, the tap first stops it, so
        // ACTION_STOP_PLAYING is the first started service.
        hearing.isListening = true;
        assertEquals("ACTION_STOP_PLAYING", listen().get(0).getAction());
        assertTrue(service.get().effectOn);
        // Index 0 is the effect flag and index 1 the recording device, here the mic's id 7.
        assertEquals(1f, engineState()[0], 0f);
        assertEquals(7f, engineState()[1], 0f);
        assertTrue(fragment.listening);
        assertEquals("Stop listening", text(R.id.connectBT));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.equalizerview).getVisibility());
        // Setting both factors to 1 writes 1 into the left slot; a second later the restore timer
        // has written the screen's left gain, 100, back.
        LiveEffectEngine.setLeftRightGainFactors(1f, 1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100f, engineState()[2], 0f);

        // The second tap only sends ACTION_STOP_LISTENING; running it switches the effect off and
        // the service stops itself.
        tap(R.id.connectBT);
        service.withIntent(nextService("ACTION_STOP_LISTENING")).startCommand(0, 2);
        assertFalse(service.get().effectOn);
        assertEquals(0f, engineState()[0], 0f);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("Start listening", text(R.id.connectBT));
        assertEquals(View.GONE, activity.findViewById(R.id.equalizerview).getVisibility());
    }

    @Test
    public void barsAndSwitchesReachEngineWhileListening() {
        open();
        listen();
        // While listening each bar reaches the engine at once: the gains as set, and balance
        // progress 5 as noise strength 0.05.
        seek(R.id.gainLeft, 300);
        seek(R.id.gainRight, 450);
        seek(R.id.balenceBar, 5);
        float[] state = engineState();
        assertEquals(300f, state[2], 0f);
        assertEquals(450f, state[3], 0f);
        assertEquals(0.05f, state[4], 1e-6f);
        // Noise off zeroes both the noise flag and the strength; noise on brings back 0.05 because
        // listening resends it.
        check(R.id.switchNoise, false);
        assertEquals(0f, engineState()[5], 0f);
        assertEquals(0f, engineState()[4], 0f);
        check(R.id.switchNoise, true);
        assertEquals(1f, engineState()[5], 0f);
        assertEquals(0.05f, engineState()[4], 1e-6f);
        // With the booster on, switching gain off clears the booster slot and disables the left
        // gain bar.
        LiveEffectEngine.setBoosterStatus(true);
        check(R.id.switchGain, false);
        assertEquals(0f, engineState()[6], 0f);
        assertFalse(activity.findViewById(R.id.gainLeft).isEnabled());
    }

    @Test
    public void adsButtonOpensPremiumOffer() {
        open();
        tapShowsOffer(R.id.ads, "ads");
    }

    @Test
    public void barLabelsAndFactorsAndNoiseSwitchForcingZero() {
        open();
        // Labels show each gain as a percent: the starting value reads 6%, 1500 reads 100% and 750
        // reads 50%.
        assertEquals("6%", text(R.id.textLeftVolume));
        assertEquals("6%", text(R.id.textRightVolume));
        LiveEffectEngine.setLeftRightGainFactors(1f, 1f);
        LiveEffectEngine.setNoiseReductionStrength(0.5f);
        seek(R.id.gainLeft, 1500);
        seek(R.id.gainRight, 750);
        // Balance progress 10 reads 100% and sets noise strength 0.1, a hundredth of the progress,
        // as 5 gives 0.05.
        seek(R.id.balenceBar, 10);
        assertEquals("100%", text(R.id.textLeftVolume));
        assertEquals("50%", text(R.id.textRightVolume));
        assertEquals("100%", text(R.id.textBackNoise));
        assertEquals(1500f, fragment.leftGain, 0f);
        assertEquals(0.1f, fragment.noiseStrength, 1e-6f);
        // Not listening: the bars leave the engine alone, the noise switch does not.
        assertEquals(1f, engineState()[2], 0f);
        assertEquals(0.5f, engineState()[4], 0f);
        // Noise off still zeroes the engine's flag and strength; noise on sets the flag but, not
        // listening, leaves the strength at 0.
        check(R.id.switchNoise, false);
        assertEquals(0f, engineState()[5], 0f);
        assertEquals(0f, engineState()[4], 0f);
        check(R.id.switchNoise, true);
        assertEquals(1f, engineState()[5], 0f);
        assertEquals(0f, engineState()[4], 0f);
    }

    @Test
    public void effectSwitchedOnOnceAndGainsResentOnlyWhileListening() {
        open();
        listen();
        // A further ACTION_START_LISTENING leaves the effect as it is, so it stays off.
        LiveEffectEngine.setEffectOn(false);
        service.withIntent(new Intent("ACTION_START_LISTENING")).startCommand(0, 2);
        assertEquals(0f, engineState()[0], 0f);

        // Removing the headset makes the screen send ACTION_STOP_LISTENING and stop listening.
        shadowOf(activity.getSystemService(AudioManager.class)).removeOutputDevice(headset, true);
        nextService("ACTION_STOP_LISTENING");
        assertFalse(fragment.listening);
        // Once not listening, the restore timer no longer resends the left gain, so 1 stays.
        LiveEffectEngine.setLeftRightGainFactors(1f, 1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, engineState()[2], 0f);

        // The destroyed screen leaves no device callback behind.
        controller.destroy();
        // The AudioManager shadow keeps registered callbacks in a private set, read here by
        // reflection.
        assertEquals(Set.of(), ReflectionHelpers.getField(shadowOf(activity.getSystemService(AudioManager.class)), "audioDeviceCallbacks"));
    }
}
