/*
 * Robolectric tests of the student panel: one resolves the package's launcher intent and checks
 * that it targets StudentPanelActivity with three visible, non-empty entries. The other clicks
 * each entry on a fresh panel, then checks the started intent's target class, the latest toast,
 * and the title of the screen built from that intent.
 */
package com.lansario.tutorials.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lansario.tutorials.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentPanelActivityTest {

    /** The manifest's launcher intent opens the panel with its three entries. */
    @Test
    public void launcherOpensPanelWithThreeEntries() {
        // Resolved from the manifest, so this fails if the launcher category sits on another
        // activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lansario.tutorials");
        assertEquals(StudentPanelActivity.class.getName(), launch.getComponent().getClassName());

        Activity panel = Robolectric.buildActivity(StudentPanelActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.studentLogin, R.id.studentReg, R.id.studentDemo}) {
            TextView entry = panel.findViewById(id);
            assertEquals(View.VISIBLE, entry.getVisibility());
            assertTrue(entry.getText().length() > 0);
        }
    }

    /** Each entry starts its screen, which opens, and toasts its text. */
    @Test
    public void eachEntryOpensItsScreenWithItsToast() {
        // Each row holds the entry's view id, the screen it should start, the toast it shows, and
        // the title that screen takes from the manifest.
        Object[][] entries = {
                {R.id.studentLogin, LoginActivity.class, "Student Clicked", "Login"},
                {R.id.studentReg, RegisterActivity.class, "Parents Clicked", "Register"},
                {R.id.studentDemo, AboutUsActivity.class, "About Clicked", "About Us"}};
        for (Object[] entry : entries) {
            // A new panel for each entry, so getNextStartedActivity sees only the intent from this
            // click.
            Activity panel = Robolectric.buildActivity(StudentPanelActivity.class).setup().get();
            panel.findViewById((Integer) entry[0]).performClick();

            Intent started = shadowOf(panel).getNextStartedActivity();
            // The cast is unchecked because the row is an Object array; every row's second element
            // is an Activity class.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) entry[1];
            assertEquals(screen.getName(), started.getComponent().getClassName());
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
            Activity opened = Robolectric.buildActivity(screen, started).setup().get();
            assertEquals(entry[3], opened.getTitle().toString());
        }
    }
}
