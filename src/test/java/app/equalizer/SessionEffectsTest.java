/*
 * Gives Robolectric an Equalizer with three named presets and a -1500..1500 band range, and a
 * Visualizer with a capture size range. It also holds helpers ProfilesTest uses for starting a
 * session, finding the fragment and reading list rows. The tests check that a session builds the
 * visualizer and five band sliders, and that sliders and presets set band levels that carry over
 * to the next session's equalizer. They also check that presets need premium and then a live
 * equalizer.
 */
package app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zipoapps.premium.relaunch.RelaunchActivity;

import hearingaid.app.HomeActivity;
import hearingaid.app.R;
import hearingaid.app.VisualizerView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Optional;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import premium.PremiumStatus;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionEffectsTest.PresetEqualizer.class, SessionEffectsTest.SizedVisualizer.class})
public class SessionEffectsTest {

    /** ShadowEqualizer with three platform presets and a band range of -1500..1500. */
    @Implements(Equalizer.class)
    public static class PresetEqualizer extends ShadowEqualizer {
        /**
         * The first int of the key, read in native order, names the parameter; for a preset name
         * the second int is the preset index. Unlisted parameters fall back to the stock shadow.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
            switch (k.getInt(0)) {
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    return shorts(3);
                case Equalizer.PARAM_BAND_LEVEL:
                    return shorts(0);
                case Equalizer.PARAM_LEVEL_RANGE:
                    return shorts(-1500, 1500);
                case Equalizer.PARAM_GET_PRESET_NAME:
                    // The index picks Normal, Classical or Rock, each ending with a NUL byte like
                    // a C string.
                    return Optional.of(ByteBuffer.wrap(new String[] {"Normal\0", "Classical\0", "Rock\0"}[k.getInt(4)].getBytes()));
                default:
                    return super.getDefaultParameter(key);
            }
        }

        static Optional<ByteBuffer> shorts(int... values) {
            // Two bytes per value in native order, e.g. shorts(-1500, 1500) is four bytes. flip
            // sets the limit to what was written and rewinds to 0 for the reader.
            ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
            for (int value : values) {
                buffer.putShort((short) value);
            }
            return Optional.of(buffer.flip());
        }
    }

    /** ShadowVisualizer that also answers the platform's capture size range. */
    @Implements(Visualizer.class)
    public static class SizedVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Minimum 128 and maximum 1024; the waveform the view receives has the maximum length,
            // 1024.
            return new int[] {128, 1024};
        }
    }

    @After
    public void tearDown() {
        PremiumStatus.setPremiumForTest(false);
    }

    /** Asserts that the next activity started is the premium offer, opened from source. */
    public static void assertOffer(Activity activity, String source) {
        // getNextStartedActivity consumes the intent, so repeated calls walk through later
        // launches.
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(RelaunchActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(source, offer.getStringExtra("source"));
    }

    static HomeActivity sessionStarted() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        sendSession(activity, 7);
        return activity;
    }

    static void sendSession(HomeActivity activity, int sessionId) {
        // Setting the package keeps the broadcast inside the app, and idling the main looper lets
        // the receivers run before returning.
        activity.sendBroadcast(new Intent("ACTION_AUDIO_SESSION").setPackage(activity.getPackageName())
                .putExtra("audioSessionId", sessionId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static HearingAidFragment fragment(HomeActivity activity) {
        return (HearingAidFragment) activity.getSupportFragmentManager().findFragmentByTag("audio_fw");
    }

    static View row(HomeActivity activity, int recycler, int position) {
        RecyclerView list = activity.findViewById(recycler);
        list.measure(0, 0);
        // Measuring and laying out at 1000 by 200 makes the list bind its rows; positions not laid
        // out have no view holder.
        list.layout(0, 0, 1000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String name(HomeActivity activity, int recycler, int position) {
        return ((TextView) row(activity, recycler, position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void sessionBuildsEffectsAndPresetMovesBands() {
        // Premium keeps the preset tap from opening the offer.
        PremiumStatus.setPremiumForTest(true);
        HomeActivity activity = sessionStarted();
        HearingAidFragment fragment = fragment(activity);
        VisualizerView vis = activity.findViewById(R.id.vis);
        assertEquals(View.VISIBLE, vis.getVisibility());
        SizedVisualizer visualizer = Shadow.extract(fragment.visualizerHolder.visualizer);
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, (byte) 9);
                return Visualizer.SUCCESS;
            }
        });
        // The capture hands the view 1024 bytes, each 9 from the source above.
        visualizer.triggerDataCapture();
        assertEquals(1024, vis.waveform.length);
        assertEquals(9, vis.waveform[1023]);

        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.bands_layout)).getChildCount());
        SeekBar band1 = activity.findViewById(1);
        // The slider runs 0..3000, the width of the -1500..1500 range, so progress 2000 gives
        // level 2000 - 1500 = 500.
        assertEquals(3000, band1.getMax());
        band1.setProgress(2000);
        Equalizer equalizer = fragment.equalizerController.equalizer;
        assertEquals(500, equalizer.getBandLevel((short) 1));

        equalizer.setBandLevel((short) 0, (short) -300);
        row(activity, R.id.presetRecycler, 2).performClick();
        assertEquals(2, equalizer.getCurrentPreset());
        // Band 0's slider shows 1200, which is -300 + 1500, the level set just before the tap.
        assertEquals(1200, ((SeekBar) activity.findViewById(0)).getProgress());
        assertTrue(fragment.equalizerController.presets.get(2).selected);

        // Session 8 brings a new Equalizer that must take over preset 2 and both earlier band
        // levels.
        sendSession(activity, 8);
        Equalizer next = fragment.equalizerController.equalizer;
        assertEquals(2, next.getCurrentPreset());
        assertEquals(-300, next.getBandLevel((short) 0));
        assertEquals(500, next.getBandLevel((short) 1));
    }

    @Test
    public void presetNeedsPremiumThenAnEqualizer() {
        HomeActivity activity = sessionStarted();
        row(activity, R.id.presetRecycler, 1).performClick();
        // Without premium the tap opens the offer with source "preset_select" instead.
        assertOffer(activity, "preset_select");

        PremiumStatus.setPremiumForTest(true);
        fragment(activity).isListening = true;
        // With isListening forced true, this click leaves no equalizer for the next tap, which
        // shows the warning and keeps currentPreset at 0.
        activity.findViewById(R.id.listen_button).performClick();
        row(activity, R.id.presetRecycler, 1).performClick();
        assertEquals(activity.getString(R.string.enable_equalizer_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(0, fragment(activity).equalizerController.currentPreset);
    }
}
