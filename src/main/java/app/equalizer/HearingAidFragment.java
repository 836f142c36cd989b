/*
 * Drives the hearing-aid screen. Sliders, the microphone spinner and the buttons collect settings
 * into fields, and while isListening is true each change is also sent to AudioframeworkService as
 * an Intent action. startPlaying sends all current settings in one ACTION_START_PLAYING. The
 * service's ACTION_AUDIO_SESSION broadcast, forwarded by AudioSessionReceiver, then rebuilds the
 * Visualizer and Equalizer on that session and restarts the recording timer if needed. stopPlaying
 * and stopRecording undo this, releasing both effects and resetting the buttons, while
 * RecordingTimer advances the three time counters on the main-thread handler.
 */
package app.equalizer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import timber.log.Timber;

import app.analytics.Analytics;
import app.listeners.ActionClickListener;
import app.listeners.IndexedClickListener;

import hearingaid.app.AudioframeworkService;
import hearingaid.app.R;

import java.util.ArrayList;

public class HearingAidFragment extends Fragment {
    /**
     * Elapsed recording time, advanced once a second by RecordingTimer and zeroed by
     * stopRecording.
     */
    public int recordingHours = 0;
    public int recordingMinutes = 0;
    public int recordingSeconds = 0;
    /**
     * Raw loudness slider progress, 0 to 5000, sent to the service unchanged.
     */
    public int loudnessGain = 0; // Initial value
    /**
     * Noise slider progress divided by 100, so 0.0 to 0.10 over the slider's 0 to 10 range.
     */
    public double noiseReductionStrength = 0.0; // Initial value
    /**
     * Per-channel gain from 0.0 to 1.0, derived from the balance slider; at most one of the two
     * channels is ever below 1.
     */
    public float leftVolume = 1.0f; // Initial value
    public float rightVolume = 1.0f; // Initial value
    /**
     * RecordingTimer checks this on every tick, so clearing it ends the tick loop.
     */
    public boolean isRecording = false;
    /**
     * Gates every slider and spinner listener. While false, changes only update the fields, and
     * startPlaying sends them all later.
     */
    public boolean isListening = false;
    /**
     * Overwritten by each command sent to the service, so it holds only the most recent one.
     */
    public Intent serviceIntent;
    public Button listenButton;
    public Button recordButton;
    public RecordingTimer timerTask;
    public AudioSessionReceiver audioSessionReceiver;
    public IntentFilter intentFilter = null;
    /**
     * Bound to the main looper, so RecordingTimer ticks run on the UI thread and may update the
     * record button.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set in onAttach and cleared in onDetach.
     */
    public DependencyProvider host = null;
    public PermissionHelper permissionHelper = null;
    public VisualizerHolder visualizerHolder = null;
    public EqualizerPresetsController equalizerController = null;
    /**
     * A mutable box shared with the spinner listener. The position follows the option order: 0 is
     * show all, 1 the built-in microphone, 2 USB.
     */
    public IndexHolder microphoneSelection = null;
    public TextView loudnessLabel;
    public View rootView = null;
    public HeadsetHelper headsetHelper = null;
    /**
     * Loudness as a whole percent of the 5000 maximum, shown in loudnessLabel.
     */
    public int loudnessPercent = 0;

    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater,
                                   final ViewGroup container,
                                   final Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_hearing_aid, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull final View view,
                                    @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        final Context context = requireContext();
        final Activity activity = requireActivity();

        // Set up the Spinner for microphone options
        {
            // Starts at 0, matching the first spinner option, so startPlaying has a valid position
            // even before any selection event.
            final IndexHolder index = new IndexHolder();
            index.index = 0;
            ArrayList<String> options = new ArrayList<>();
            options.add(context.getString(R.string.show_all));
            options.add(context.getString(R.string.built_in_microphone));
            options.add(context.getString(R.string.usb));
            // If the font resource is missing, the typeface stays null and the adapter receives
            // null.
            Typeface redRoseRegular = null;
            try {
                redRoseRegular = ResourcesCompat.getFont(context, R.font.red_rose_regular);
            } catch (Resources.NotFoundException ignored) {
            }
            ArrayAdapter<String> adapter = new FontSpinnerAdapter(context, options, redRoseRegular, context);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Looked up in the activity rather than in this fragment's view, so the spinner must
            // already be in the activity's hierarchy here.
            final Spinner microphoneSpinner = activity.findViewById(R.id.microphone_spinner);
            microphoneSpinner.setAdapter(adapter);
            this.microphoneSelection = index;
            microphoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent,
                                           final View view,
                                           final int position,
                                           final long id) {
                    // The position is always stored, but the service is told only while listening;
                    // otherwise startPlaying passes it later.
                    microphoneSelection.index = position;
                    // Update the service intent with the selected microphone option
                    if (isListening) {
                        serviceIntent = new Intent(requireContext(), AudioframeworkService.class);
                        serviceIntent.setAction("ACTION_CHANGE_MICROPHONE");
                        serviceIntent.putExtra("microphonePosition", microphoneSelection.index);
                        requireActivity().startService(serviceIntent);
                    }
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                }
            });
        }

        // Set up the SeekBar for Loudness Compensation
        loudnessLabel = view.findViewById(R.id.loudness_label);
        final SeekBar loudnessSeekBar = view.findViewById(R.id.simpleSeekBar);
        loudnessSeekBar.setProgressDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.thumb_loudness));
        loudnessSeekBar.setThumb(ContextCompat.getDrawable(requireContext(), R.drawable.seekbar_dot));
        // Range 0 to 5000; loudnessGain carries the raw progress.
        loudnessSeekBar.setMax(5000);
        // The listener is attached before the initial setProgress(100) below, so that call runs it
        // once: loudnessGain becomes 100 and the label shows 2%.
        loudnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar,
                                          final int progress,
                                          final boolean fromUser) {
                loudnessGain = progress;
                if (isListening) {
                    serviceIntent = new Intent(requireContext(), AudioframeworkService.class);
                    serviceIntent.setAction("ACTION_SET_LOUDNESS_GAIN");
                    serviceIntent.putExtra("loudnessGain", loudnessGain);
                    requireActivity().startService(serviceIntent);
                }
                // A truncated integer percent: progress 2500 gives 50, and 2549 gives 50.98, shown
                // as 50.
                loudnessPercent = (int) ((progress / 5000.0) * 100);
                loudnessLabel.setText(loudnessPercent + "%");
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                // No need to handle
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // No need to handle
            }
        });
        // Set initial loudness percentage
        loudnessSeekBar.setProgress(100);

        // Repeat similar setup for Noise Reduction Strength SeekBar
        final SeekBar noiseReductionSeekBar = view.findViewById(R.id.simpleSeekBar_2);
        noiseReductionSeekBar.setProgressDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.thumb_loudness));
        noiseReductionSeekBar.setThumb(ContextCompat.getDrawable(requireContext(), R.drawable.seekbar_dot));
        // A range of 0 to 10 maps to a strength of 0.0 to 0.10 in steps of 0.01; for example,
        // progress 3 gives 0.03.
        noiseReductionSeekBar.setMax(10);
        noiseReductionSeekBar.setProgress(1); // Initial strength of 0.01
        noiseReductionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                noiseReductionStrength = progress / 100.0;
                if (isListening) {
                    serviceIntent = new Intent(requireContext(), AudioframeworkService.class);
                    serviceIntent.setAction("ACTION_SET_NOISE_REDUCTION_STRENGTH");
                    serviceIntent.putExtra("noiseReductionStrength", noiseReductionStrength);
                    requireActivity().startService(serviceIntent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // No need to handle
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // No need to handle
            }
        });

        // Set up the SeekBar for Earphone Balance Adjustment
        final SeekBar earphoneBalanceSeekBar = view.findViewById(R.id.simpleSeekBar_3);
        earphoneBalanceSeekBar.setThumb(ContextCompat.getDrawable(requireContext(), R.drawable.seekbar_thumb));
        earphoneBalanceSeekBar.setMax(10);
        // Set before the listener is attached, so no event fires and both volumes keep their 1.0
        // defaults, which match the centre.
        earphoneBalanceSeekBar.setProgress(5);
        earphoneBalanceSeekBar.setProgressDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.custom_progress_bar_drawable));
        earphoneBalanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The centre is 5. Moving toward 10 lowers only leftVolume and moving toward 0
                // lowers only rightVolume, e.g. 7 gives left 1 - 0.2*2 = 0.6. The other side is
                // back at full volume.
                if (progress == 10) {
                    // Gives the same result as the formula in the next branch would: 1 - 0.5*2 =
                    // 0.
                    leftVolume = 0.0f;
                    rightVolume = 1.0f;
                } else if (progress > 5) {
                    final float df = ((float) (progress - 5) / 10);
                    leftVolume = 1.0f - df * 2.0f;
                    rightVolume = 1.0f;
                } else if (progress < 5) {
                    // The mirror case: progress 2 gives df 0.3, so rightVolume is 1 - 0.6 = 0.4.
                    final float df = ((float) (5 - progress) / 10);
                    rightVolume = 1.0f - df * 2.0f;
                    leftVolume = 1.0f;
                } else {
                    leftVolume = 1.0f;
                    rightVolume = 1.0f;
                }

                // Both channels go in one command, so the service always receives a matching pair.
                if (isListening) {
                    serviceIntent = new Intent(requireContext(), AudioframeworkService.class);
                    serviceIntent.setAction("ACTION_SET_BALANCE");
                    serviceIntent.putExtra("leftVolume", leftVolume);
                    serviceIntent.putExtra("rightVolume", rightVolume);
                    requireActivity().startService(serviceIntent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // No need to handle
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // No need to handle
            }
        });
        // Disable split appearance if you don't want the split effect
        loudnessSeekBar.setSplitTrack(false);
        noiseReductionSeekBar.setSplitTrack(false);
        earphoneBalanceSeekBar.setSplitTrack(false);

        // The holder keeps the view and the current Visualizer; onAudioSessionReceived and
        // stopPlaying replace and release the Visualizer through it.
        final VisualizerHolder visualizerHolder = new VisualizerHolder();
        visualizerHolder.rootView = view;
        // Taken from the activity, not from this fragment's view, the same as the spinner.
        visualizerHolder.visualizerView = requireActivity().findViewById(R.id.vis);
        this.visualizerHolder = visualizerHolder;
        // Both holders must exist before any ACTION_AUDIO_SESSION broadcast, because
        // onAudioSessionReceived uses them without null checks.
        this.equalizerController = new EqualizerPresetsController(requireContext(), requireActivity(), view);
        listenButton = view.findViewById(R.id.listen_button);
        listenButton.setOnClickListener(new ListenAudioClickListener(this));
        // Set up the record button with a click listener
        recordButton = view.findViewById(R.id.record_button);
        recordButton.setOnClickListener(new IndexedClickListener(this, 1));
        view.findViewById(R.id.equalizer_settings).setOnClickListener(new ActionClickListener(this, 3));
    }

    /**
     * Rebuilds both audio effects for the session id the service broadcasts; a missing extra
     * yields session 0. The old Visualizer and Equalizer are disabled and released before new ones
     * are created on the new session.
     */
    private void onAudioSessionReceived(final Intent intent) {
        if (null != intent.getAction() && intent.getAction().equals("ACTION_AUDIO_SESSION")) {
            final int audioSessionId = intent.getIntExtra("audioSessionId", 0);

            // Recreate the visualizer on the new audio session
            final VisualizerHolder holder = visualizerHolder;
            final View visualizerView = holder.visualizerView;
            // Release errors are ignored, so a stale or already released effect cannot stop the
            // rebuild.
            if (holder.visualizer != null) {
                try {
                    holder.visualizer.setEnabled(false);
                    holder.visualizer.release();
                } catch (Exception ignored) {
                }
            }
            try {
                // If the Visualizer cannot be created for this session, the holder stays null, the
                // view is hidden and the setup block below is skipped.
                holder.visualizer = new Visualizer(audioSessionId);
            } catch (Exception exception) {
                holder.visualizer = null;
                visualizerView.setVisibility(View.GONE);
            }
            if (holder.visualizer != null) {
                visualizerView.setVisibility(View.VISIBLE);
                // The capture size can be changed only while the Visualizer is disabled, so it is
                // disabled first and enabled last.
                holder.visualizer.setEnabled(false);
                // Index 1 of the range is the largest capture size allowed.
                holder.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                // Captures the waveform but not the FFT, at the highest capture rate the platform
                // allows.
                holder.visualizer.setDataCaptureListener(new VisualizerCaptureListener(holder),
                        Visualizer.getMaxCaptureRate(), true, false);
                holder.visualizer.setEnabled(true);
            }

            // Recreate the equalizer on the new audio session
            final EqualizerPresetsController controller = equalizerController;
            if (controller.equalizer != null) {
                try {
                    controller.equalizer.setEnabled(false);
                    controller.equalizer.release();
                } catch (Exception ignored) {
                }
            }
            try {
                // Priority 0 on the broadcast session. On failure the controller has no equalizer,
                // and all band setup below is skipped.
                controller.equalizer = new Equalizer(0, audioSessionId);
            } catch (Exception exception) {
                controller.equalizer = null;
            }
            if (controller.equalizer != null) {
                controller.equalizer.setEnabled(true);
                final FragmentActivity controllerHost = controller.host;
                // firstSetup is true only until the first successful build; later sessions take
                // the else branch and keep the existing sliders.
                if (controller.firstSetup) {
                    // Build the preset list and one vertical band slider per equalizer band
                    final LinearLayout bandsLayout = controller.rootView.findViewById(R.id.bands_layout);
                    bandsLayout.setVisibility(View.VISIBLE);
                    // Removes any children the layout already has before adding one column per
                    // band.
                    bandsLayout.removeAllViews();
                    controller.presets = new ArrayList<>();
                    for (short preset = 0; preset < controller.equalizer.getNumberOfPresets(); preset++) {
                        // Preset names are localized by plain substring replacement; a name that
                        // contains none of the listed words is shown unchanged.
                        final String presetName = controller.equalizer.getPresetName(preset)
                                .replace("Normal", controllerHost.getString(R.string.preset_normal))
                                .replace("Classical", controllerHost.getString(R.string.preset_classical))
                                .replace("Dance", controllerHost.getString(R.string.preset_dance))
                                .replace("Flat", controllerHost.getString(R.string.preset_flat))
                                .replace("Folk", controllerHost.getString(R.string.preset_folk))
                                .replace("Heavy Metal", controllerHost.getString(R.string.preset_heavy_metal))
                                .replace("Hip Hop", controllerHost.getString(R.string.preset_hip_hop))
                                .replace("Jazz", controllerHost.getString(R.string.preset_jazz))
                                .replace("Pop", controllerHost.getString(R.string.preset_pop))
                                .replace("Rock", controllerHost.getString(R.string.preset_rock));
                        final PresetItem item = new PresetItem();
                        item.selected = false;
                        item.name = presetName;
                        controller.presets.add(item);
                    }
                    // Requires at least one preset: with none, get(0) throws.
                    controller.presets.get(0).selected = true;
                    final Context controllerContext = controller.context;
                    controller.presetAdapter = new PresetAdapter(controllerContext, controller.presets, controller);
                    controller.presetRecycler.setAdapter(controller.presetAdapter);
                    controller.presetAdapter.notifyDataSetChanged();
                    // Band levels are in millibels, while each slider works in an offset range
                    // that starts at 0.
                    final short minLevel = controller.equalizer.getBandLevelRange()[0];
                    final short maxLevel = controller.equalizer.getBandLevelRange()[1];
                    controller.equalizer.getNumberOfBands();
                    for (short band = 0; band < controller.equalizer.getNumberOfBands(); band++) {
                        final LinearLayout bandColumn = new LinearLayout(controllerContext);
                        bandColumn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                        bandColumn.setOrientation(LinearLayout.VERTICAL);
                        bandColumn.setWeightSum(10.0f);
                        final BandSeekBar bandSeekBar = new BandSeekBar(controllerContext, null);
                        // The band index doubles as the view id; the else branch below and
                        // SavePresetListener find the sliders with findViewById(band).
                        bandSeekBar.setId(band);
                        bandSeekBar.setProgressDrawable(ContextCompat.getDrawable(controllerContext, R.drawable.thumb_loudness));
                        bandSeekBar.setThumb(ContextCompat.getDrawable(controllerContext, R.drawable.seekbar_dot));
                        bandSeekBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10, 10.0f));
                        // For example, a range of -1500 to 1500 gives a max of 3000, and a band at
                        // level 0 starts at progress 1500; BandLevelListener adds minLevel back.
                        bandSeekBar.setMax(maxLevel - minLevel);
                        bandSeekBar.setProgress(controller.equalizer.getBandLevel(band) - minLevel);
                        bandSeekBar.setOnSeekBarChangeListener(new BandLevelListener(controller, band, minLevel));
                        bandSeekBar.setOnTouchListener(new BandTouchListener());
                        bandSeekBar.setSplitTrack(false);
                        final TextView frequencyLabel = new TextView(controllerContext);
                        frequencyLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        frequencyLabel.setPadding(0, 0, 0, 0);
                        frequencyLabel.setGravity(Gravity.CENTER_HORIZONTAL);
                        // getCenterFreq returns milliHertz, so dividing by 1000 gives the Hz value
                        // shown; a few specific values are then rewritten as text before display.
                        frequencyLabel.setText(String.valueOf(controller.equalizer.getCenterFreq(band) / 1000)
                                .replace("230", "260")
                                .replace("910", "920")
                                .replace("3600", "2000")
                                .replace("14000", "20k"));
                        frequencyLabel.setTextAppearance(controllerContext, android.R.style.TextAppearance_Small);
                        frequencyLabel.setTextColor(controllerContext.getResources().getColor(android.R.color.white));
                        frequencyLabel.setAllCaps(false);
                        bandColumn.addView(bandSeekBar);
                        bandColumn.addView(frequencyLabel);
                        bandsLayout.addView(bandColumn);
                    }
                    controller.presets.get(controller.currentPreset).selected = true;
                    controller.firstSetup = false;
                } else {
                    // Re-apply the selected preset and the band slider levels
                    final Equalizer equalizer = controller.equalizer;
                    if (equalizer != null) {
                        try {
                            // The preset is applied first, then every band is overwritten from its
                            // slider, so the slider positions win over the preset's levels.
                            equalizer.usePreset((short) controller.currentPreset);
                            final short minLevel = controller.equalizer.getBandLevelRange()[0];
                            for (short band = 0; band < controller.equalizer.getNumberOfBands(); band++) {
                                // Sliders are found in the activity by band index. Any failure
                                // here is swallowed and can leave the equalizer only partly
                                // updated.
                                final ProgressBar bandBar = controllerHost.findViewById(band);
                                controller.equalizer.setBandLevel(band, (short) (bandBar.getProgress() + minLevel));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            // A new session while recording restarts the timer. Removing the pending tick first
            // keeps a single timer running, so seconds are not counted twice.
            if (isRecording) {
                // Restart the recording timer
                if (timerTask != null) {
                    handler.removeCallbacks(timerTask);
                }
                timerTask = new RecordingTimer(this);
                // The first tick comes one second from now.
                handler.postDelayed(timerTask, 1000);
                recordButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ic_choose_audio), null, null, null);
            }
        }
    }

    /**
     * Starts the service with the full current state, because per-setting commands are sent only
     * while listening. The foreground start is tried first, and a plain startService is used if it
     * throws.
     */
    public final void startPlaying() {
        final Context context = requireContext();
        serviceIntent = new Intent(context, AudioframeworkService.class);
        serviceIntent.setAction("ACTION_START_PLAYING");
        serviceIntent.putExtra("microphonePosition", microphoneSelection.index);
        serviceIntent.putExtra("isRecording", isRecording);
        serviceIntent.putExtra("isListening", isListening);
        serviceIntent.putExtra("loudnessGain", loudnessGain);
        serviceIntent.putExtra("noiseReductionStrength", noiseReductionStrength);
        serviceIntent.putExtra("leftVolume", leftVolume);
        serviceIntent.putExtra("rightVolume", rightVolume);
        try {
            ContextCompat.startForegroundService(requireContext(), serviceIntent);
        } catch (Exception exception) {
            requireActivity().startService(serviceIntent);
        }
        // Set before the sliders are reset, so when setProgress(0) changes a value, the listeners
        // it fires send loudness 0 and noise reduction 0.0 to the service.
        isListening = true;
        final SeekBar loudnessSeekBar = rootView.findViewById(R.id.simpleSeekBar);
        loudnessSeekBar.setProgress(0);
        final SeekBar noiseReductionSeekBar = rootView.findViewById(R.id.simpleSeekBar_2);
        noiseReductionSeekBar.setProgress(0);
        listenButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ic_stop), null, null, null);
        listenButton.setText(getString(R.string.stop_listening));
    }

    public final void stopPlaying() {
        // Stop audio playback and recording logic here
        if (isListening) {
            // Cleared before stopRecording, so when stopRecording calls back into stopPlaying, the
            // nested call returns at once.
            isListening = false;
            stopRecording();
            serviceIntent = new Intent(requireContext(), AudioframeworkService.class);
            serviceIntent.setAction("ACTION_STOP_PLAYING");
            requireActivity().startService(serviceIntent);
            // The visualizer view is hidden here and shown again only when a later session creates
            // a Visualizer.
            visualizerHolder.visualizerView.setVisibility(View.GONE);
            listenButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ic_listening), null, null, null);
            listenButton.setText(getString(R.string.listening));
            final VisualizerHolder holder = visualizerHolder;
            // Releasing and nulling both effects makes the next ACTION_AUDIO_SESSION create fresh
            // ones; the band sliders built earlier are kept, and only their levels are re-applied.
            if (holder.visualizer != null) {
                try {
                    holder.visualizer.setEnabled(false);
                    holder.visualizer.release();
                } catch (Exception ignored) {
                }
                holder.visualizer = null;
            }
            final EqualizerPresetsController controller = equalizerController;
            if (controller.equalizer != null) {
                try {
                    controller.equalizer.setEnabled(false);
                    controller.equalizer.release();
                } catch (Exception ignored) {
                }
                controller.equalizer = null;
            }
        }
    }

    /**
     * Does nothing unless recording. Clearing isRecording also makes any queued RecordingTimer
     * tick return without rescheduling, and the pending callback is removed as well.
     */
    public final void stopRecording() {

        if(isRecording) {
            serviceIntent = new Intent(requireContext(), AudioframeworkService.class);
            serviceIntent.setAction("ACTION_STOP_RECORDING");
            requireContext().startService(serviceIntent);
            isRecording = false;
            Analytics.logEvent("recording_stopped");

            if (handler != null && timerTask != null) {
                handler.removeCallbacks(timerTask);
            }
            recordButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ic_record), null, null, null);
            recordButton.setText(getString(R.string.start_recording));
            // Counters are reset so the next recording starts from 00:00.
            recordingHours = 0;
            recordingMinutes = 0;
            recordingSeconds = 0;

            // Whether stopping a recording also stops listening depends on
            // Analytics.keepListeningAfterRecording.
            if(!Analytics.keepListeningAfterRecording()) {
                stopPlaying();
            }

            // Check if the activity is a valid AppCompatActivity
            if (getActivity() instanceof AppCompatActivity) {
                // Report a happy moment to the premium helper
                final AppCompatActivity activity = (AppCompatActivity) getActivity();
                Timber.d("onHappyMoment: Activity=%s", activity.getClass().getSimpleName());
                final com.zipoapps.premiumhelper.d_2 premiumHelper = com.zipoapps.premiumhelper.d_2.a_2.a();
                premiumHelper.r.a.set(true);
                // Runs in the activity's lifecycle scope, so the coroutine is cancelled if the
                // activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new p6.s_2(500, premiumHelper, activity, -1, null, null));
            }
        }
    }

    @Override
    public final void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // The activity is already available in onAttach. A host that does not implement
        // DependencyProvider fails here, rather than later on a null helper.
        if (requireActivity() instanceof DependencyProvider) {
            host = (DependencyProvider) requireActivity();
            permissionHelper = host.getPermissionHelper();
            headsetHelper = host.getHeadsetHelper();
        } else {
            throw new IllegalStateException("Host Activity must implement DependencyProvider");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropped so the detached fragment no longer holds the activity's helpers.
        this.host = null;
        this.permissionHelper = null;
        this.headsetHelper = null;
    }

    /**
     * A non-static inner class, so it reaches the fragment's state; it only forwards, and
     * onAudioSessionReceived ignores any action except ACTION_AUDIO_SESSION.
     */
    public final class AudioSessionReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Handle the received audio session ID and recording state here
            onAudioSessionReceived(intent);
        }
    }
}
