/*
 * Builds, resumes and shows the home activity under Robolectric, then walks the window's view tree
 * from the decor view. It prints one indented line per visible view with its class, resource entry
 * name and text. A view that is not visible is skipped together with everything below it.
 */
package hearingaid.app;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start example, not part of the test suite: launches HomeActivity in Robolectric with the app's
 * real classes and prints the views it shows (id, class, text).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // visible() makes the activity's window visible on top of setup(), so the decor view is
        // attached when it is printed.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        System.out.println("HomeActivity shows:");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // An id assigned at runtime has no resource entry, so the lookup throws and the
                // raw number is printed instead.
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = String.valueOf(view.getId());
            }
        }
        // The quotes mark where the text starts and ends, so empty or space-only text can still be
        // seen.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level down adds two spaces to the indent, so the printed lines mirror the
                // nesting.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
