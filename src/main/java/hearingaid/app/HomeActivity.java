/*
 * Hosts the hearing-aid and equalizer fragments in one container, tagged "audio_fw" and "oboe",
 * and serves as their DependencyProvider for the permission and headset helpers. The listening
 * callbacks and onDestroy look fragments up by tag and stop their audio only when the fragment is
 * added. The activity also ties the hearing-aid fragment's ACTION_AUDIO_SESSION receiver to its
 * own lifecycle: onResume registers it and onPause unregisters it, so the session id that the
 * service broadcasts reaches the fragment only while the activity is resumed.
 */
package hearingaid.app;

import settings.PreferenceClickHandler;

import tasks.ActivityTask;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import app.analytics.Analytics;

import androidx.activity.OnBackPressedCallback;

import app.equalizer.DependencyProvider;
import app.equalizer.EqualizerFragment;
import app.equalizer.HeadsetHelper;
import app.equalizer.HearingAidFragment;
import app.equalizer.PermissionHelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomeActivity extends AppCompatActivity implements DependencyProvider {
    public Fragment currentFragment;
    public PermissionHelper permissionHelper;
    public HeadsetHelper headsetHelper;

    @Override
    public final PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    @Override
    public final void onStartListening() {
        Fragment hearingFragment = getSupportFragmentManager().findFragmentByTag("audio_fw");
        if (hearingFragment instanceof HearingAidFragment) {
            if (hearingFragment.isAdded()) {
                ((HearingAidFragment) hearingFragment).stopPlaying();
            }
        }
    }

    @Override
    public final void onStopListening() {
        Fragment equalizerFragment = getSupportFragmentManager().findFragmentByTag("oboe");
        if (equalizerFragment instanceof EqualizerFragment) {
            if (equalizerFragment.isAdded()) {
                ((EqualizerFragment) equalizerFragment).stopListening();
            }
        }
    }

    @Override
    public final HeadsetHelper getHeadsetHelper() {
        return headsetHelper;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so the window setup runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.navigation_bar));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Starts from the normal mode, in case an earlier session left the device in communication
        // mode.
        audioManager.setMode(AudioManager.MODE_NORMAL);

        // The helpers are created before super.onCreate, so they are already set if fragments
        // restored during that call reach them through the DependencyProvider getters.
        permissionHelper = new PermissionHelper();
        permissionHelper.activity = this;
        permissionHelper.host = this;
        headsetHelper = new HeadsetHelper();
        headsetHelper.activity = this;

        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_home);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsPaddingListener());

        // Back press sends the user to the home screen instead of finishing, so the activity and
        // its fragments stay alive.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                com.zipoapps.premiumhelper.d_2.a_2.a().f();
                HomeActivity.this.startActivity(intent);
            }
        });

        // Entries that depend on the Android version fall back to INTERNET on older releases, so
        // the array keeps a fixed length; the request code 6 is matched in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(permissionHelper.host, new String[]{
                                Manifest.permission.INTERNET,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.BROADCAST_STICKY,
                                Manifest.permission.BLUETOOTH, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.INTERNET,
                                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                                Manifest.permission.WRITE_SETTINGS,
                                Manifest.permission.WAKE_LOCK, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Manifest.permission.FOREGROUND_SERVICE : Manifest.permission.INTERNET, Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? Manifest.permission.FOREGROUND_SERVICE_MICROPHONE : Manifest.permission.INTERNET}, 6);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // On first launch both fragments are added at once and the equalizer starts hidden, so
        // switching tabs only shows or hides them.
        if (savedInstanceState == null) {
            HearingAidFragment hearingFragment = new HearingAidFragment();
            EqualizerFragment equalizerFragment = new EqualizerFragment();

            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.add(R.id.container, hearingFragment, "audio_fw");
            fragmentTransaction.add(R.id.container, equalizerFragment, "oboe");
            fragmentTransaction.hide(equalizerFragment);
            fragmentTransaction.commit();

            currentFragment = hearingFragment;
        } else {
            Fragment hearingFragment = fragmentManager.findFragmentByTag("audio_fw");
            Fragment equalizerFragment = fragmentManager.findFragmentByTag("oboe");

            if (hearingFragment != null && !hearingFragment.isHidden()) {
                currentFragment = hearingFragment;
            } else if (equalizerFragment != null && !equalizerFragment.isHidden()) {
                currentFragment = equalizerFragment;
            } else {
                // If both fragments are hidden, the hearing-aid fragment is preferred whenever it
                // exists.
                currentFragment = (hearingFragment != null) ? hearingFragment : equalizerFragment;
            }
        }

        BottomNavigationView bottomNav = findViewById(R.id.navBar);
        bottomNav.setOnItemSelectedListener(new PreferenceClickHandler(this, fragmentManager));

        Analytics.logEvent("main_screen");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ActivityTask is posted rather than run directly, so it runs after this callback has
        // returned.
        if (requestCode == 6) {
            new Handler(Looper.getMainLooper()).post(new ActivityTask(this, 1));
        }
    }

    @Override
    public final void onDestroy() {
        // Both audio paths are stopped before the activity goes away.
        Fragment hearingFragment = getSupportFragmentManager().findFragmentByTag("audio_fw");
        if (hearingFragment instanceof HearingAidFragment) {
            if (hearingFragment.isAdded()) {
                ((HearingAidFragment) hearingFragment).stopPlaying();
            }
        }

        Fragment equalizerFragment = getSupportFragmentManager().findFragmentByTag("oboe");
        if (equalizerFragment instanceof EqualizerFragment) {
            if (equalizerFragment.isAdded()) {
                ((EqualizerFragment) equalizerFragment).stopListening();
            }
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        Fragment hearingFragment = getSupportFragmentManager().findFragmentByTag("audio_fw");
        if (hearingFragment instanceof HearingAidFragment) {
            if (hearingFragment.isAdded()) {
                HearingAidFragment audioFragment = (HearingAidFragment) hearingFragment;
                // Unregisters the receiver that onResume registered, keeping each registration
                // matched with a removal.
                if (audioFragment.audioSessionReceiver != null) {
                    audioFragment.requireContext().unregisterReceiver(audioFragment.audioSessionReceiver);
                }
            }
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Fragment hearingFragment = getSupportFragmentManager().findFragmentByTag("audio_fw");
        if (hearingFragment instanceof HearingAidFragment) {
            if (hearingFragment.isAdded()) {
                HearingAidFragment audioFragment = (HearingAidFragment) hearingFragment;
                // The filter and receiver are built once and reused on every later resume.
                if (audioFragment.audioSessionReceiver == null) {
                    audioFragment.intentFilter = new IntentFilter("ACTION_AUDIO_SESSION");
                    // This line adds "RECEIVER_NOT_EXPORTED" as an action string in the filter.
                    // The RECEIVER_NOT_EXPORTED flag passed to registerReceiver below keeps the
                    // receiver private to the app.
                    audioFragment.intentFilter.addAction("RECEIVER_NOT_EXPORTED");
                    audioFragment.audioSessionReceiver = audioFragment.new AudioSessionReceiver();
                }
                audioFragment.requireContext().registerReceiver(
                        audioFragment.audioSessionReceiver, audioFragment.intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
        }
    }
}
