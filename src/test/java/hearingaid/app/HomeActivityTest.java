/*
 * Launches the home activity under Robolectric and checks its start-up state in one pass. Both
 * screen fragments are in place, only the hearing-aid one is visible and held as current, the
 * bottom bar exists, and a permission request went out with request code 6. The test then presses
 * back and checks that the activity starts the system home screen.
 */
package hearingaid.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.equalizer.EqualizerFragment;
import app.equalizer.HearingAidFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsHearingAidScreenAndBackGoesHome() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The fragments are found by tag, so if the tags the activity uses change, both lookups
        // return null and the type checks below fail.
        Fragment hearing = fragmentManager.findFragmentByTag("audio_fw");
        Fragment equalizer = fragmentManager.findFragmentByTag("oboe");
        assertTrue(hearing instanceof HearingAidFragment);
        assertTrue(equalizer instanceof EqualizerFragment);
        assertFalse(hearing.isHidden());
        assertTrue(equalizer.isHidden());
        assertSame(hearing, activity.currentFragment);
        // The fragment's root view must have the container view as its direct parent, which shows
        // the fragment was added to that container.
        assertEquals(R.id.container, ((View) hearing.requireView().getParent()).getId());
        assertNotNull(activity.findViewById(R.id.navBar));
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Robolectric records started intents, so the next one taken after back must be a main
        // intent with the home category.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
