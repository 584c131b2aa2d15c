/*
 * Robolectric tests that drive the keyword picker, the free-association screen, the dream overview
 * and chip renaming, checking both the screens and the rows written to the keywords and dreams
 * tables. Each test marks hints as seen, then re-enables one hint flag where the path under test
 * should pass through InfoPanelActivity. Dreams and keywords are seeded straight into the database
 * with AppTestSupport helpers. Screens are either followed from the intents the previous screen
 * started or opened directly with the extras the app passes.
 */
package com.rennonor.dreamanalyzer;

import static com.rennonor.dreamanalyzer.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 8 to 11: keywords, free associations, the overview and renaming, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DreamAnalysisTest {
    private static Chip chip(Activity activity, int groupId, int index) {
        return (Chip) ((ChipGroup) activity.findViewById(groupId)).getChildAt(index);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the overview as the editor would, passing the id as an int extra with origin set to
     * DreamEditorActivity.
     */
    private static DreamOverview openOverview(long dreamId) {
        Intent intent = new Intent(context(), DreamOverview.class)
                .putExtra("dreamID", (int) dreamId).putExtra("origin", "DreamEditorActivity");
        return Robolectric.buildActivity(DreamOverview.class, intent).setup().get();
    }

    /**
     * Depth-first search returning the first EditText found, since the dialog's field sits
     * somewhere inside the window's view tree.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the chip, types into the dialog that opens and presses OK; returns the text it opened with. */
    private static String rename(DreamOverview overview, Chip chip, String newText) {
        chip.performClick();
        idle();
        // The chip's click handler shows the rename dialog under the tag "example dialog"; the
        // idle above lets that transaction run so the fragment and its dialog exist.
        DialogFragment fragment = (DialogFragment) overview.getSupportFragmentManager().findFragmentByTag("example dialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        EditText field = findEditText(dialog.getWindow().getDecorView());
        // Hint and prefilled text joined with ":" so one assertion can check both; a keyword chip
        // SEA yields the keyword string, a colon and SEA.
        String before = field.getHint() + ":" + field.getText();
        field.setText(newText);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return before;
    }

    @Test
    public void analyzeSavesTheDreamAndCheckedWordsBecomeKeywords() throws Exception {
        hintsSeen();
        // Re-enables only the keyword hint, so analyzing goes through InfoPanelActivity before
        // KeywordsActivity.
        prefs().edit().putBoolean("keywords_activity_initial_use", true).commit();
        MainActivity main = launch();
        main.findViewById(R.id.addDreamButton).performClick();
        DreamEditorActivity editor = follow(main, DreamEditorActivity.class);
        assertEquals(string(R.string.analyze), text(editor, R.id.button));

        // With empty text, analyzing shows a toast and neither saves a dream nor starts another
        // screen.
        editor.findViewById(R.id.button).performClick();
        assertEquals(string(R.string.add_dreams_content_to_start_analyzing), ShadowToast.getTextOfLatestToast());
        assertEquals(0, longOf("SELECT COUNT(*) FROM dreams"));
        assertNull(shadowOf(editor).getNextStartedActivity());

        type(editor, R.id.editText, "Ran, ran  home!\nThe dog ran.");
        editor.findViewById(R.id.button).performClick();
        assertEquals(1, longOf("SELECT COUNT(*) FROM dreams"));
        InfoPanelActivity hint = follow(editor, InfoPanelActivity.class);
        hint.findViewById(R.id.gotItButton).performClick();
        KeywordsActivity keywords = follow(hint, KeywordsActivity.class);
        // Words are upper-cased, stripped of punctuation and deduplicated in order of first
        // appearance: "Ran, ran  home!\nThe dog ran." gives RAN, HOME, THE, DOG.
        assertEquals(Arrays.asList("RAN", "HOME", "THE", "DOG"), chipTexts(keywords, R.id.group));

        keywords.findViewById(R.id.saveAndStartAnalyzing).performClick();
        assertEquals(string(R.string.select_at_least_one__), ShadowToast.getTextOfLatestToast());
        assertEquals(0, longOf("SELECT COUNT(*) FROM keywords"));

        // Closing chip 2 (THE) removes it, so the indices shift: selecting 1 and then 2 picks HOME
        // and DOG, which are saved as top-level keywords with a NULL parent.
        chip(keywords, R.id.group, 2).performCloseIconClick();
        chip(keywords, R.id.group, 1).performClick();
        chip(keywords, R.id.group, 2).performClick();
        keywords.findViewById(R.id.saveAndStartAnalyzing).performClick();
        assertEquals(Arrays.asList("HOME|null", "DOG|null"), rows("SELECT keyword_text, keyword_parent_id FROM keywords ORDER BY keyword_id"));
        Intent next = shadowOf(keywords).getNextStartedActivity();
        assertEquals(KeywordsAnalyzer.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void freeAssociationsAreSavedUnderTheKeywordShownUntilTheLast() throws Exception {
        hintsSeen();
        prefs().edit().putBoolean("dream_overview_initial_use", true).commit();
        launch();
        long dream = addDream("The sea and the house", daysAgo(1));
        long sea = addKeyword(dream, null, "SEA");
        long house = addKeyword(dream, null, "HOUSE");
        Intent intent = new Intent(context(), KeywordsAnalyzer.class)
                .putExtra("dreamID", (int) dream).putExtra("previousActivity", "KeywordsActivity");
        // Text typed on a screen that is then destroyed is not saved, even after 61 seconds of
        // looper time, enough for any delayed task the analyzer posted to run.
        ActivityController<KeywordsAnalyzer> left = Robolectric.buildActivity(KeywordsAnalyzer.class, intent).setup();
        type(left.get(), R.id.input, "gone");
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(0, longOf("SELECT COUNT(*) FROM keywords WHERE keyword_parent_id IS NOT NULL"));

        KeywordsAnalyzer analyzer = start(intent);
        // SEA, the first keyword added, is offered first.
        assertEquals("SEA", text(analyzer, R.id.keywordToAnalyze));

        // Commas, line breaks and punctuation split and clean the input, so "water,\n\nwaves!"
        // becomes WATER and WAVES under SEA; add then clears the field and moves on to HOUSE.
        type(analyzer, R.id.input, "water,\n\nwaves!");
        analyzer.findViewById(R.id.add).performClick();
        assertEquals("HOUSE", text(analyzer, R.id.keywordToAnalyze));
        assertEquals("", text(analyzer, R.id.input));

        // Back is refused with a toast, and the activity does not finish.
        analyzer.onBackPressed();
        assertEquals(string(R.string.you_cannot_go_back__), ShadowToast.getTextOfLatestToast());
        assertFalse(analyzer.isFinishing());

        // On the last keyword the typed text is saved without pressing add once 61 seconds of
        // looper time pass, and HOME is stored under HOUSE.
        type(analyzer, R.id.input, "home");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(Arrays.asList("WATER|" + sea, "WAVES|" + sea, "HOME|" + house),
                rows("SELECT keyword_text, keyword_parent_id FROM keywords WHERE keyword_parent_id IS NOT NULL ORDER BY keyword_id"));

        // After that save the analyzer starts the overview hint, whose button leads on to
        // DreamOverview.
        InfoPanelActivity hint = follow(analyzer, InfoPanelActivity.class);
        hint.findViewById(R.id.gotItButton).performClick();
        DreamOverview overview = follow(hint, DreamOverview.class);
        assertEquals(Arrays.asList("SEA", "HOUSE"), chipTexts(overview, R.id.keywordsGroup));
    }

    @Test
    public void overviewShowsTheDreamAndSavesItsMeaning() throws Exception {
        hintsSeen();
        // Re-enables the main screen's hint, so leaving the overview passes through
        // InfoPanelActivity before MainActivity.
        prefs().edit().putBoolean("main_activity_initial_use", true).commit();
        // Emotion ids 1 and 6 show as the HAPPY and ANXIOUS strings, in that order.
        long dream = addDream("The sea and the house", daysAgo(1), 1, 6);
        long sea = addKeyword(dream, null, "SEA");
        long house = addKeyword(dream, null, "HOUSE");
        // WATER is added under both keywords, yet the motif chips list it once, giving WATER,
        // HOME, BLUE in order of first appearance; WATER, shared by both keywords, is selected
        // while HOME is not.
        addKeyword(dream, sea, "WATER");
        addKeyword(dream, house, "HOME");
        addKeyword(dream, house, "WATER");
        addKeyword(dream, sea, "BLUE");
        MainActivity main = launch();
        main.findViewById(R.id.switchButton).performClick();
        ((android.widget.ListView) main.findViewById(R.id.listOfDreams)).performItemClick(null, 0, 0);
        DreamEditorActivity editor = follow(main, DreamEditorActivity.class);
        assertEquals(string(R.string.overview), text(editor, R.id.button));
        editor.findViewById(R.id.button).performClick();
        DreamOverview overview = follow(editor, DreamOverview.class);

        assertEquals(Arrays.asList(string(R.string.HAPPY), string(R.string.ANXIOUS)), chipTexts(overview, R.id.emotionsGroup));
        assertEquals(Arrays.asList("SEA", "HOUSE"), chipTexts(overview, R.id.keywordsGroup));
        assertEquals(Arrays.asList("WATER", "HOME", "BLUE"), chipTexts(overview, R.id.motifsGroup));
        assertTrue(chip(overview, R.id.motifsGroup, 0).isSelected());
        assertFalse(chip(overview, R.id.motifsGroup, 1).isSelected());

        type(overview, R.id.meaning, "Longing for home");
        // The overview's button stores the meaning text in dream_meaning before moving on.
        overview.findViewById(R.id.gotItButton).performClick();
        assertEquals(Collections.singletonList("Longing for home"), rows("SELECT dream_meaning FROM dreams"));
        InfoPanelActivity hint = follow(overview, InfoPanelActivity.class);
        hint.findViewById(R.id.gotItButton).performClick();
        follow(hint, MainActivity.class);

        // A NULL meaning comes back as an empty string once the button is pressed.
        db().execSQL("UPDATE dreams SET dream_meaning = NULL");
        openOverview(dream).findViewById(R.id.gotItButton).performClick();
        assertEquals(Collections.singletonList(""), rows("SELECT dream_meaning FROM dreams"));
    }

    @Test
    public void tappingAChipRenamesItsRowsAndBlankTextChangesNothing() {
        hintsSeen();
        launch();
        long dream = addDream("The sea", daysAgo(1));
        long sea = addKeyword(dream, null, "SEA");
        addKeyword(dream, sea, "WATER");
        // Two WATER rows under SEA show as a single motif chip, and renaming that chip rewrites
        // both rows.
        addKeyword(dream, sea, "WATER");
        DreamOverview overview = openOverview(dream);

        assertEquals(string(R.string.keyword) + ":SEA", rename(overview, chip(overview, R.id.keywordsGroup, 0), "OCEAN"));
        assertEquals(Collections.singletonList("OCEAN"), chipTexts(overview, R.id.keywordsGroup));

        // Blank text shows a toast and leaves the rows and the chip unchanged, so the next rename
        // still opens with WATER.
        rename(overview, chip(overview, R.id.motifsGroup, 0), "");
        assertEquals(string(R.string.cannot_save_blank_space_), ShadowToast.getTextOfLatestToast());
        assertEquals(string(R.string.theme) + ":WATER", rename(overview, chip(overview, R.id.motifsGroup, 0), "WAVE"));
        assertEquals(Collections.singletonList("WAVE"), chipTexts(overview, R.id.motifsGroup));
        assertEquals(Arrays.asList("OCEAN", "WAVE", "WAVE"), rows("SELECT keyword_text FROM keywords ORDER BY keyword_id"));
    }
}
