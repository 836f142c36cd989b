/*
 * Drives two horizontal lists, equalizer presets and stored hearing profiles. The profiles are
 * read from the SQLite table custom_settings_profiles on a background thread. Construction wires
 * both recyclers, registers the profile list for a context menu and starts the load. The loader
 * fills profiles on its worker thread, then builds the profile adapter on the main thread.
 * selectPreset applies a preset to the equalizer, moves the band seek bars to match, marks only
 * that preset selected and clears every profile's selection.
 */
package app.equalizer

import android.content.Context
import android.content.Intent
import android.media.audiofx.Equalizer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import hearingaid.app.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zipoapps.premium.relaunch.RelaunchActivity
import com.zipoapps.premiumhelper.d_2
import controls.IndexedClickListener
import premium.PremiumStatus
import java.util.concurrent.Executors

class EqualizerPresetsController(
    @JvmField val context: Context,
    @JvmField val host: FragmentActivity,
    @JvmField val rootView: View
) : PresetAdapter.Listener, ProfileAdapter.Listener {

    /**
     * Null means no equalizer is active; selectPreset then only shows a warning toast.
     */
    @JvmField var equalizer: Equalizer? = null
    /**
     * Holds the index of the preset most recently applied by selectPreset.
     */
    @JvmField var currentPreset = 0
    @JvmField var firstSetup = true

    /**
     * selectPreset dereferences this with !! once equalizer is non-null, so it must be filled by
     * then.
     */
    @JvmField var presets: ArrayList<PresetItem>? = null
    @JvmField var profiles: ArrayList<HearingProfile>? = null

    @JvmField var presetRecycler: RecyclerView
    @JvmField val profilesRecycler: RecyclerView

    @JvmField var presetAdapter: PresetAdapter? = null
    @JvmField var profileAdapter: ProfileAdapter? = null

    @JvmField var dbHelper: ProfileDbHelper? = null

    init {
        presetRecycler = rootView.findViewById(R.id.presetRecycler)
        presetRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        host.findViewById<View>(R.id.addPresetButton)
            .setOnClickListener(IndexedClickListener(this, 1))

        profilesRecycler = rootView.findViewById(R.id.storedProfilesRecycler)
        profilesRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        host.registerForContextMenu(profilesRecycler)

        // The single-thread executor runs the load off the main thread.
        val executorService = Executors.newSingleThreadExecutor()
        executorService.submit(LoadProfilesTask())
        // shutdown still lets the submitted task run; the executor takes no further work and its
        // thread ends after the load.
        executorService.shutdown()
    }

    override fun selectPreset(position: Int) {

        val hasPremium = PremiumStatus.hasPremium()

        if (!hasPremium) {
            // Without premium, the relaunch offer screen is shown instead
            d_2.a_2.a()
            val intent = Intent(host, RelaunchActivity::class.java)
            intent.putExtra("source", "preset_select")
            host.startActivity(intent)
            return
        }

        if (equalizer == null) {
            Toast.makeText(context, R.string.enable_equalizer_warning, Toast.LENGTH_LONG).show()
            return
        }

        // The position doubles as the preset index passed to usePreset, so list order must match
        // the equalizer's preset numbering.
        currentPreset = position

        val presetList = presets!!
        presetList.forEach {
           it.selected = false
        }

        // All flags were just cleared, so this toggle always leaves exactly this preset selected.
        presetList[position].selected = !presetList[position].selected


        equalizer?.let {
            try {
                it.usePreset(position.toShort())

                // Seek bar progress is the level offset from the range minimum, for example range
                // [-1500, 1500] and level 300 give progress 1800.
                val minLevel = it.bandLevelRange[0]

                for (i in 0 until it.numberOfBands) {
                    // Seek bars are looked up by view id equal to the band index; any failure here
                    // is swallowed, so the adapter below still refreshes.
                    host.findViewById<SeekBar>(i).progress = it.getBandLevel(i.toShort()) - minLevel
                }
            } catch (ignored: Exception) { }
        }

        presetAdapter!!.notifyDataSetChanged()

        // Profiles may still be null while loading, and the adapter is made on the main thread
        // after the list is assigned, so it may not exist yet; it then shows the cleared flags.
        if (profiles?.any() == true) {
            for (profile in profiles!!) {
                profile.selected = false
            }
            profileAdapter?.notifyDataSetChanged()
        }
    }
    inner class LoadProfilesTask : Runnable {
        val handler = Handler(Looper.getMainLooper())

        /**
         * Runs on the executor thread, so this must not touch views.
         */
        override fun run() {
            dbHelper = ProfileDbHelper(context)
            val p = ArrayList<HearingProfile>()

            try {
                val db = dbHelper!!.readableDatabase
                val cursor = db.rawQuery("SELECT * FROM custom_settings_profiles", null)

                // moveToFirst is false on an empty table, leaving the list empty.
                if (cursor.moveToFirst()) {
                    // getColumnIndex returns -1 for an absent column, and each field then falls
                    // back to null for the title or 0 for numbers.
                    val titleIdx = cursor.getColumnIndex("title")
                    val mpIdx = cursor.getColumnIndex("microphone_position")
                    val lgIdx = cursor.getColumnIndex("loudness_gain")
                    val balIdx = cursor.getColumnIndex("balance")
                    val nrIdx = cursor.getColumnIndex("noise_reduction_strength")
                    val posIdx = cursor.getColumnIndex("preset_position")
                    val band1Idx = cursor.getColumnIndex("first_band_level")
                    val band2Idx = cursor.getColumnIndex("second_band_level")
                    val band3Idx = cursor.getColumnIndex("third_band_level")
                    val band4Idx = cursor.getColumnIndex("fourth_band_level")
                    val band5Idx = cursor.getColumnIndex("fifth_band_level")

                    do {
                        val title = if (titleIdx != -1) cursor.getString(titleIdx) else null
                        val microphonePosition = if (mpIdx != -1) cursor.getInt(mpIdx) else 0
                        val loudnessGain = if (lgIdx != -1) cursor.getInt(lgIdx) else 0
                        val balance = if (balIdx != -1) cursor.getInt(balIdx) else 0
                        val noiseReductionStrength = if (nrIdx != -1) cursor.getInt(nrIdx) else 0
                        val presetPosition = if (posIdx != -1) cursor.getInt(posIdx) else 0
                        val firstBandLevel = if (band1Idx != -1) cursor.getInt(band1Idx) else 0
                        val secondBandLevel = if (band2Idx != -1) cursor.getInt(band2Idx) else 0
                        val thirdBandLevel = if (band3Idx != -1) cursor.getInt(band3Idx) else 0
                        val fourthBandLevel = if (band4Idx != -1) cursor.getInt(band4Idx) else 0
                        val fifthBandLevel = if (band5Idx != -1) cursor.getInt(band5Idx) else 0

                        val profile = HearingProfile(
                            title, microphonePosition, loudnessGain, balance, noiseReductionStrength, presetPosition,
                            firstBandLevel, secondBandLevel, thirdBandLevel, fourthBandLevel,
                            fifthBandLevel
                        )

                        p.add(profile)
                    } while (cursor.moveToNext())
                }

                cursor.close()
                db.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Assigned on the worker thread before the post, so the main-thread task below reads
            // the finished list.
            profiles = p

            // Posting to the main looper is required because the adapter is attached to a view.
            handler.post(object : Runnable {
                override fun run() {
                    profileAdapter = ProfileAdapter(context, profiles, this@EqualizerPresetsController)
                    profilesRecycler.adapter = profileAdapter

                    profileAdapter!!.notifyDataSetChanged()
                }
            })
        }
    }
}
