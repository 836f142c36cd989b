/*
 * Screen that drives live audio effects: two switches and three seek bars feed static
 * LiveEffectEngine setters, and the OboeService session is stopped whenever the set of audio
 * devices changes. The bars write leftGain, rightGain and noiseStrength and push them to the
 * engine only while listening is true, so values changed while idle wait in the fields
 * (GainRestoreTimer later resends them). The host activity must implement DependencyProvider,
 * which supplies the permission and headset helpers from onAttach until onDetach. Clicks on the
 * listen button go to a ClickDispatcher built with this fragment.
 */
package app.equalizer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.core.content.ContextCompat;

import eu.gsottbauer.equalizerview.EqualizerView;

import hearingaid.app.LiveEffectEngine;
import hearingaid.app.OboeService;
import hearingaid.app.R;

import java.util.ArrayList;

public class EqualizerFragment extends Fragment {
    /**
     * Set in onViewCreated; onDestroyView needs it to unregister deviceCallback.
     */
    public AudioManager audioManager;
    public Button listenButton;
    /**
     * The host activity, held from onAttach until onDetach and null outside that window.
     */
    public DependencyProvider listener;
    public HeadsetHelper headsetHelper;
    public PermissionHelper permissionHelper;
    /**
     * Rebuilt on every stop, so it holds the last stop intent sent to OboeService.
     */
    public Intent serviceIntent;
    public SeekBar gainBar;
    public SeekBar leftGainBar;
    public SeekBar noiseBar;
    public SeekBar rightGainBar;
    public EqualizerView equalizerView;
    /**
     * Kept so that the very instance registered can be passed to unregisterAudioDeviceCallback.
     */
    public AudioDeviceCallback deviceCallback;
    /**
     * Holds raw bar progress, 0 to 1500, not a 0 to 1 factor; the 1.0f default is replaced once
     * onViewCreated sets the bar to 100.
     */
    public float leftGain = 1.0f;
    public float rightGain = 1.0f;
    /**
     * Equals noiseBar progress / 100, so the bar's range of 0 to 10 maps to 0.0 to 0.1.
     */
    public float noiseStrength = 0.0f;
    /**
     * Scratch value shared by all three bars; it holds whichever percentage label was written
     * last.
     */
    public int progressPercent = 0;
    /**
     * Cleared by stopListening; each bar checks it before calling the engine.
     */
    public boolean listening = false;

    /**
     * If listening, stops the listening service and returns the UI to the "not listening" state.
     */
    public final void stopListening() {
        // The guard lets device callbacks fire many times: only the first one after listening
        // started stops the service, and the rest do nothing.
        if (listening) {
            listening = false;
            // The stop is sent as the ACTION_STOP_LISTENING action through startService, not
            // through stopService.
            serviceIntent = new Intent(requireContext(), OboeService.class);
            serviceIntent.setAction("ACTION_STOP_LISTENING");
            requireContext().startService(serviceIntent);
            // The button returns to its idle label and icon.
            listenButton.setText(getString(R.string.listening));
            listenButton.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_listening), null, null, null);
            equalizerView.f = Boolean.FALSE;
            // In power-save mode the animator path is skipped: if n is set, b() is called and then
            // a().
            if (((PowerManager) equalizerView.getContext().getSystemService(Context.POWER_SERVICE)).isPowerSaveMode()) {
                if (equalizerView.n) {
                    equalizerView.b();
                    equalizerView.a();
                }
            } else {
                // Otherwise set d is paused only when it exists, is running and has started.
                AnimatorSet animatorSet = equalizerView.d;
                if (animatorSet != null && animatorSet.isRunning() && equalizerView.d.isStarted()) {
                    equalizerView.d.pause();
                }
                // Set e is reused once built and is started only if it has not started yet.
                AnimatorSet animatorSet2 = equalizerView.e;
                if (animatorSet2 != null) {
                    if (!animatorSet2.isStarted()) {
                        equalizerView.e.start();
                    }
                } else {
                    // On the first stop, e is built from one scaleY-to-0.1 animator per element of
                    // b, each also added to c (cleared first), and they play together over 200 ms.
                    ArrayList arrayList = new ArrayList();
                    equalizerView.c.clear();
                    for (int i = 0; i < equalizerView.b.size(); i++) {
                        arrayList.add(ObjectAnimator.ofFloat(equalizerView.b.get(i), "scaleY", 0.1f));
                        equalizerView.c.add((ObjectAnimator) arrayList.get(arrayList.size() - 1));
                    }
                    equalizerView.e = new AnimatorSet();
                    equalizerView.e.playTogether(arrayList);
                    equalizerView.e.setDuration(200L);
                    equalizerView.e.start();
                }
            }
            // The view is set GONE on both paths, right after the animator calls.
            equalizerView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The check comes before the cast, so a wrong host fails with this message instead of a
        // ClassCastException.
        if (!(requireActivity() instanceof DependencyProvider)) {
            throw new IllegalStateException("Host Activity must implement DependencyProvider");
        }
        DependencyProvider provider = (DependencyProvider) requireActivity();
        this.listener = provider;
        // The helpers are fetched once here and cleared in onDetach, so they are valid only while
        // the fragment is attached.
        this.permissionHelper = provider.getPermissionHelper();
        this.headsetHelper = provider.getHeadsetHelper();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_equalizer, container, false);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // References to the host are dropped so a detached fragment does not keep the activity
        // reachable.
        this.listener = null;
        this.permissionHelper = null;
        this.headsetHelper = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.audioManager.unregisterAudioDeviceCallback(this.deviceCallback);
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        this.equalizerView = root.findViewById(R.id.equalizerview);
        // A click on the ads view runs ClickAction kind 0 with this fragment as its target.
        root.findViewById(R.id.ads).setOnClickListener(new ClickAction(this, 0));

        this.listenButton = root.findViewById(R.id.connectBT);
        this.listenButton.setOnClickListener(new ClickDispatcher(this, 0));

        this.gainBar = root.findViewById(R.id.gainBar);
        this.leftGainBar = root.findViewById(R.id.gainLeft);
        this.rightGainBar = root.findViewById(R.id.gainRight);
        // noiseBar is found by the balenceBar id and drives noise-reduction strength.
        this.noiseBar = root.findViewById(R.id.balenceBar);

        ((SwitchMaterial) root.findViewById(R.id.switchGain)).setChecked(true);
        ((SwitchMaterial) root.findViewById(R.id.switchGain)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // All three gain bars are dimmed to 0.2 alpha and disabled together, or
                        // restored together.
                        root.findViewById(R.id.gainBar).setEnabled(isChecked);
                        root.findViewById(R.id.gainBar).setAlpha(isChecked ? 1.0f : 0.2f);
                        root.findViewById(R.id.gainLeft).setEnabled(isChecked);
                        root.findViewById(R.id.gainLeft).setAlpha(isChecked ? 1.0f : 0.2f);
                        root.findViewById(R.id.gainRight).setEnabled(isChecked);
                        root.findViewById(R.id.gainRight).setAlpha(isChecked ? 1.0f : 0.2f);
                        // The booster state reaches the engine only while listening; toggling
                        // while idle changes only the UI.
                        if (EqualizerFragment.this.listening) {
                            LiveEffectEngine.setBoosterStatus(isChecked);
                        }
                    }
                });

        ((SwitchMaterial) root.findViewById(R.id.switchNoise)).setChecked(true);
        ((SwitchMaterial) root.findViewById(R.id.switchNoise)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        for (int i = 0; i < 5; i++) {
                            root.findViewById(R.id.balenceBar).setAlpha(isChecked ? 1.0f : 0.2f);
                            root.findViewById(R.id.balenceBar).setEnabled(isChecked);
                        }
                        // Unlike the gain switch, the status is sent to the engine whether or not
                        // listening.
                        LiveEffectEngine.setNoiseReductionStatus(isChecked);
                        // Turning the switch on restores the stored strength only while listening.
                        // Turning it off always sends 0, while noiseStrength keeps its value for
                        // the next enable.
                        if (isChecked) {
                            if (EqualizerFragment.this.listening) {
                                LiveEffectEngine.setNoiseReductionStrength(EqualizerFragment.this.noiseStrength);
                            }
                        } else {
                            LiveEffectEngine.setNoiseReductionStrength(0.0f);
                        }
                    }
                });

        this.audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        // Puts the audio system in normal mode rather than a call mode before any listening
        // starts.
        audioManager.setMode(AudioManager.MODE_NORMAL);

        // Any device added or removed stops listening, so a route change never keeps audio on the
        // old path. The callback lives as long as this view: onDestroyView removes it.
        this.audioManager.registerAudioDeviceCallback(this.deviceCallback = new AudioDeviceCallback() {
            @Override
            public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                // The registration passes a null handler, so these callbacks run on the main
                // looper and stopListening can touch views directly.
                super.onAudioDevicesAdded(addedDevices);
                EqualizerFragment.this.stopListening();
            }

            @Override
            public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                super.onAudioDevicesRemoved(removedDevices);
                EqualizerFragment.this.stopListening();
            }
        }, null);

        this.leftGainBar.setProgressDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.thumb_loudness));
        this.leftGainBar.setThumb(ContextCompat.getDrawable(requireContext(), R.drawable.seekbar_dot));
        // Progress maps to gain unscaled: for example, progress 750 gives leftGain 750.0 and the
        // label 50% (750 / 1500 * 100).
        this.leftGainBar.setMax(1500);
        this.leftGainBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EqualizerFragment.this.leftGain = progress;
                if (EqualizerFragment.this.listening) {
                    // Both factors are always sent together, so each left change also resends the
                    // current right gain.
                    LiveEffectEngine.setLeftRightGainFactors(EqualizerFragment.this.leftGain, EqualizerFragment.this.rightGain);
                }
                // The cast truncates: progress 100 gives 6.67, shown as 6%.
                EqualizerFragment.this.progressPercent = (int) (progress / 1500.0 * 100.0);
                ((TextView) root.findViewById(R.id.textLeftVolume)).setText(EqualizerFragment.this.progressPercent + "%");
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // This runs after the listener is attached, so when it changes the progress, leftGain and
        // the label follow (100 gives gain 100.0 and 6%).
        this.leftGainBar.setProgress(100);

        this.rightGainBar.setProgressDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.thumb_loudness));
        this.rightGainBar.setThumb(ContextCompat.getDrawable(requireContext(), R.drawable.seekbar_dot));
        this.rightGainBar.setMax(1500);
        // Mirrors the left bar, writing rightGain and the right-hand label.
        this.rightGainBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EqualizerFragment.this.rightGain = progress;
                if (EqualizerFragment.this.listening) {
                    LiveEffectEngine.setLeftRightGainFactors(EqualizerFragment.this.leftGain, EqualizerFragment.this.rightGain);
                }
                EqualizerFragment.this.progressPercent = (int) (progress / 1500.0 * 100.0);
                ((TextView) root.findViewById(R.id.textRightVolume)).setText(EqualizerFragment.this.progressPercent + "%");
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.rightGainBar.setProgress(100);

        this.noiseBar.setProgressDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.thumb_loudness));
        this.noiseBar.setThumb(ContextCompat.getDrawable(requireContext(), R.drawable.seekbar_dot));
        // Max is 10 and strength is progress / 100, so the full bar sends 0.1 while its label
        // reads 100%.
        this.noiseBar.setMax(10);
        this.noiseBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EqualizerFragment.this.noiseStrength = progress / 100.0f;
                if (EqualizerFragment.this.listening) {
                    LiveEffectEngine.setNoiseReductionStrength(EqualizerFragment.this.noiseStrength);
                }
                // The label divides by 10, not 100: progress 3 shows 30% while noiseStrength is
                // 0.03.
                EqualizerFragment.this.progressPercent = (int) ((progress / 10.0f) * 100.0f);
                ((TextView) root.findViewById(R.id.textBackNoise)).setText(EqualizerFragment.this.progressPercent + "%");
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Progress 0 matches the 0.0f default of noiseStrength, so the bar and the field agree
        // even if no callback fires.
        this.noiseBar.setProgress(0);

        // With split track off, the track is drawn unbroken under the thumb.
        this.gainBar.setSplitTrack(false);
        this.leftGainBar.setSplitTrack(false);
        this.rightGainBar.setSplitTrack(false);
        this.noiseBar.setSplitTrack(false);
    }
}
