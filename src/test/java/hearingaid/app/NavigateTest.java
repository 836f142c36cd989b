/*
 * Clicks the home screen's bottom navigation items and checks which fragment is shown after each
 * tap. The two screen items swap which fragment is hidden and which is current. The recordings
 * item starts a separate activity and leaves both the selected item and the current fragment on
 * the hearing-aid screen. The tap helper is shared with the recordings screen test.
 */
package hearingaid.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

    @Test
    public void navBarSwitchesScreensAndOpensRecordings() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment hearing = fragmentManager.findFragmentByTag("audio_fw");
        Fragment equalizer = fragmentManager.findFragmentByTag("oboe");
        BottomNavigationView nav = activity.findViewById(R.id.navBar);

        tap(nav, R.id.nav_equalizer);
        assertTrue(hearing.isHidden());
        assertFalse(equalizer.isHidden());
        assertSame(equalizer, activity.currentFragment);

        tap(nav, R.id.nav_hearing_aid);
        assertFalse(hearing.isHidden());
        assertTrue(equalizer.isHidden());
        assertSame(hearing, activity.currentFragment);

        tap(nav, R.id.nav_recordings);
        assertEquals(RecordingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The recordings tap does not move the selection, so the bar still marks the hearing-aid
        // item.
        assertEquals(R.id.nav_hearing_aid, nav.getSelectedItemId());
        assertSame(hearing, activity.currentFragment);
    }

    /**
     * Clicks the item view with the given id inside the bar, then runs the main looper until it is
     * idle, so fragment transactions and other posted work finish before any assertion reads the
     * state.
     */
    static void tap(View nav, int itemId) {
        nav.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
