/*
 * Drives InfoPanelActivity under Robolectric once for each hint key. The key sent as the
 * previousActivity extra picks the text shown, the preference flag that Got it sets to false, and
 * the screen started next. Each panel is opened with dreamID 5 so the test can check that the
 * value is passed on. Each panel must also refuse the back button with a toast while staying open.
 */
package com.rennonor.dreamanalyzer;

import static com.rennonor.dreamanalyzer.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the hint screens. */
@RunWith(RobolectricTestRunner.class)
public class InfoPanelActivityTest {
    /**
     * Uses setup() so the activity is created, started and resumed, with its views in place,
     * before the test reads or clicks them.
     */
    private InfoPanelActivity open(String key) {
        Intent intent = new Intent(context(), InfoPanelActivity.class)
                .putExtra("previousActivity", key).putExtra("dreamID", 5);
        return Robolectric.buildActivity(InfoPanelActivity.class, intent).setup().get();
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.infoText)).getText().toString();
    }

    @Test
    public void eachHintShowsItsTextRefusesBackAndGotItOpensTheNextScreen() {
        launch();
        // Each row holds the key, the string the hint text must start with, the preference flag
        // and the screen Got it opens. For example, key MainActivity shows the first-step text,
        // clears dream_editor_initial_use and opens DreamEditorActivity.
        Object[][] hints = {
                {"initialUse", R.string.welcome_to_freud__, "initial_use", MainActivity.class},
                {"MainActivity", R.string.this_is_your_first_step__, "dream_editor_initial_use", DreamEditorActivity.class},
                {"DreamEditorActivity", R.string.all_the_words__, "keywords_activity_initial_use", KeywordsActivity.class},
                {"KeywordsActivity", R.string.the_next_few_panels__, "keywords_analyzer_initial_use", KeywordsAnalyzer.class},
                {"KeywordsAnalyzer", R.string.now__, "dream_overview_initial_use", DreamOverview.class},
                {"DreamOverview", R.string.congratulations_, "main_activity_initial_use", MainActivity.class},
        };
        for (Object[] hint : hints) {
            InfoPanelActivity panel = open((String) hint[0]);
            assertTrue(text(panel).startsWith(string((Integer) hint[1])));

            panel.onBackPressed();
            assertEquals(string(R.string.you_cannot_go_back_while_the_hint_is_opened), ShadowToast.getTextOfLatestToast());
            assertFalse(panel.isFinishing());

            // The default of true makes a flag that was never stored count as unseen, so only a
            // false stored by the click passes the check after it.
            assertTrue(prefs().getBoolean((String) hint[2], true));
            panel.findViewById(R.id.gotItButton).performClick();
            assertFalse(prefs().getBoolean((String) hint[2], true));
            Intent next = shadowOf(panel).getNextStartedActivity();
            assertEquals(((Class<?>) hint[3]).getName(), next.getComponent().getClassName());
            // The fallback of -1 tells a missing extra apart from the 5 given in open.
            assertEquals(5, next.getIntExtra("dreamID", -1));
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void unknownKeyShowsTheContactText() {
        launch();
        // An unknown key must give exactly the contact text, not just text that starts with it.
        assertEquals(string(R.string.contact_us__), text(open("somewhereElse")));
    }
}
