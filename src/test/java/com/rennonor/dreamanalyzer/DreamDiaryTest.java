/*
 * Robolectric tests of the diary screens: adding a dream from MainActivity, the list and report
 * views, editing and deleting dreams, and the emotion report and keyword chips. Dreams are seeded
 * through AppTestSupport with dates counted back from today in UTC, so the 7-day, 30-day and
 * overall report windows can be exercised without a fixed clock. MainActivity is launched again
 * after each change to the database, since the checked window, the chart values and the chips are
 * read when the activity starts or a window is chosen.
 */
package com.rennonor.dreamanalyzer;

import static com.rennonor.dreamanalyzer.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Jobs 3 to 7: add, list, edit, delete and the report, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DreamDiaryTest {
    private static String longDate(String date) {
        // Matches the list's date format in English, so "2024-03-05" becomes "March 5, 2024".
        return LocalDate.parse(date).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.ENGLISH));
    }

    private static MainActivity showList() {
        MainActivity main = launch();
        // The report is shown first, so one tap switches to the list.
        main.findViewById(R.id.switchButton).performClick();
        return main;
    }

    /**
     * Row 0 is the newest dream, since the list is sorted newest first.
     */
    private static DreamEditorActivity editFirstRow(MainActivity main) throws ClassNotFoundException {
        ((ListView) main.findViewById(R.id.listOfDreams)).performItemClick(null, 0, 0);
        return follow(main, DreamEditorActivity.class);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static String message(MainActivity main) {
        return text(main, R.id.emotionsChartMessage);
    }

    private static boolean checked(MainActivity main, int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    @Test
    public void floatingButtonAddsADreamWithEmotionsAndDate() throws Exception {
        // Only the main hint is marked seen and the rest stay unset, so adding a dream passes
        // through a hint panel before the editor.
        prefs().edit().putBoolean("initial_use", false).commit();
        MainActivity main = launch();
        main.findViewById(R.id.addDreamButton).performClick();
        InfoPanelActivity hint = follow(main, InfoPanelActivity.class);
        hint.findViewById(R.id.gotItButton).performClick();
        DreamEditorActivity editor = follow(hint, DreamEditorActivity.class);

        ((EditText) editor.findViewById(R.id.editText)).setText("I was flying over the sea");
        ChipGroup emotions = editor.findViewById(R.id.group);
        assertEquals(8, emotions.getChildCount());
        // Chips 0 and 7 stand for emotion ids 1 and 8, as the stored rows below show.
        emotions.getChildAt(0).performClick();
        emotions.getChildAt(7).performClick();
        editor.findViewById(R.id.dreamTimeButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's latest selectable day is no later than now, so future dates cannot be
        // chosen.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        LocalDate day = LocalDate.parse(daysAgo(3));
        // DatePicker months count from 0, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        editor.findViewById(R.id.saveDreamButton).performClick();

        // The trailing "|" is the empty dream_meaning that a new dream starts with.
        assertEquals(Collections.singletonList("I was flying over the sea|" + day + "|"), rows("SELECT dream_text, dream_time, dream_meaning FROM dreams"));
        assertEquals(Arrays.asList("1", "8"), rows("SELECT emotion_id FROM dreams_emotions ORDER BY emotion_id"));
        follow(editor, MainActivity.class);
    }

    @Test
    public void switchButtonTogglesReportAndListNewestFirst() {
        hintsSeen();
        addDream("Old dream about a long road", daysAgo(10));
        addDream("", daysAgo(2));
        addDream("Short", daysAgo(2));
        MainActivity main = showList();
        TextView switchButton = main.findViewById(R.id.switchButton);
        assertEquals(View.VISIBLE, main.findViewById(R.id.theListOfDreams).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.report).getVisibility());
        assertEquals(string(R.string.report), switchButton.getText().toString());

        ListView list = main.findViewById(R.id.listOfDreams);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(list.getItemAtPosition(i).toString());
        }
        // Newest date first, and of the two dreams on the same day the one inserted later comes
        // first. Empty text shows the no_dream_text string, and text longer than 15 characters is
        // cut to its first 15 plus "...", so "Old dream about a long road" shows as "Old dream
        // about...".
        assertEquals(Arrays.asList(longDate(daysAgo(2)) + " - Short",
                longDate(daysAgo(2)) + " - " + string(R.string.no_dream_text),
                longDate(daysAgo(10)) + " - Old dream about..."), shown);

        switchButton.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.report).getVisibility());
        assertEquals(string(R.string.LIST_OF_DREAMS), switchButton.getText().toString());
    }

    @Test
    public void rowTextCutsAfterFifteenCharactersAndDatesFallBackToToday() {
        String date = daysAgo(0);
        // Exactly 15 characters are kept whole; 16 are cut to 15 with "..." added.
        assertEquals(longDate("2024-03-05") + " - Exactly fifteen", new Dream("Exactly fifteen", "2024-03-05").toString());
        assertEquals(longDate("2024-03-05") + " - Sixteen charact...", new Dream("Sixteen characte", "2024-03-05").toString());
        // A null date returns today's ISO string unformatted, while an unparsable one falls back
        // to today in the long format.
        assertEquals(date, UtilityClass.getFormattedDateString(null, DateFormat.LONG));
        assertEquals(longDate(date), UtilityClass.getFormattedDateString("not a date", DateFormat.LONG));
    }

    @Test
    public void tappingARowEditsTheDreamAndReplacesItsEmotions() throws Exception {
        hintsSeen();
        long id = addDream("Falling", daysAgo(1), 2);
        DreamEditorActivity editor = editFirstRow(showList());
        EditText text = editor.findViewById(R.id.editText);
        assertEquals("Falling", text.getText().toString());
        ChipGroup emotions = editor.findViewById(R.id.group);
        // Chip 1 is emotion id 2, checked from the stored row; chip 0 is not.
        assertTrue(((Chip) emotions.getChildAt(1)).isChecked());
        assertFalse(((Chip) emotions.getChildAt(0)).isChecked());

        text.setText("Falling down");
        // Unchecking chip 1 and checking chip 2 replaces the dream's emotions, leaving only id 3.
        emotions.getChildAt(1).performClick();
        emotions.getChildAt(2).performClick();
        editor.findViewById(R.id.saveDreamButton).performClick();

        // The row keeps its id and date; only the text changes.
        assertEquals(Collections.singletonList(id + "|Falling down|" + daysAgo(1)), rows("SELECT dream_id, dream_text, dream_time FROM dreams"));
        assertEquals(Collections.singletonList("3"), rows("SELECT emotion_id FROM dreams_emotions"));
        follow(editor, MainActivity.class);
    }

    @Test
    public void longPressDeletesTheDreamWithItsRowsOnlyAfterYes() {
        hintsSeen();
        long keep = addDream("Keep", daysAgo(5), 1);
        long gone = addDream("Gone", daysAgo(1), 2);
        addKeyword(gone, addKeyword(gone, null, "SEA"), "WAVE");
        MainActivity main = showList();
        ListView list = main.findViewById(R.id.listOfDreams);

        // Position 0 is "Gone", the newer of the two dreams.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // No keeps everything; Yes removes the dream, its emotion rows and its keywords, the child
        // keyword WAVE included, and the list shrinks to one row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, longOf("SELECT COUNT(*) FROM dreams"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(keep + "|Keep"), rows("SELECT dream_id, dream_text FROM dreams"));
        assertEquals(Collections.singletonList(keep + "|1"), rows("SELECT dream_id, emotion_id FROM dreams_emotions"));
        assertEquals(0, longOf("SELECT COUNT(*) FROM keywords"));
        assertEquals(1, list.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.theListOfDreams).getVisibility());
    }

    @Test
    public void editorRemoveButtonDeletesTheDreamAndReturns() throws Exception {
        hintsSeen();
        addDream("Gone", daysAgo(1), 2);
        DreamEditorActivity editor = editFirstRow(showList());
        editor.findViewById(R.id.removeDreamButton).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, longOf("SELECT COUNT(*) FROM dreams"));
        assertEquals(0, longOf("SELECT COUNT(*) FROM dreams_emotions"));
        follow(editor, MainActivity.class);
    }

    @Test
    public void reportShowsEachEmotionsShareOfTheWindowsDreams() throws Exception {
        hintsSeen();
        for (int i = 0; i < 8; i++) {
            // Eight dreams dated yesterday: the first three with emotion 1, and the first two with
            // a SEA keyword.
            long id = i < 3 ? addDream("Recent " + i, daysAgo(1), 1) : addDream("Recent " + i, daysAgo(1));
            if (i < 2) addKeyword(id, null, "SEA");
        }
        addDream("Last month", daysAgo(20), 2);
        addDream("Long ago", daysAgo(100), 8);
        MainActivity main = launch();
        assertTrue(checked(main, R.id.last7Days));
        assertEquals(string(R.string.your_unconscious_is_feeling), text(main, R.id.mainLabel));
        // The 7-day window is chosen at start; HAPPY is in 3 of 8 dreams, 37.5 percent, shown
        // rounded as 38.
        assertEquals(Arrays.asList(38f, 0f, 0f, 0f, 0f, 0f, 0f, 0f), chartValues(main));
        // SEA occurs twice and is shown as "SEA (2)".
        assertEquals(Collections.singletonList("SEA (2)"), chipTexts(main, R.id.group));

        main.findViewById(R.id.last30Days).performClick();
        // The 30-day window adds the emotion-2 dream: 3 of 9 is 33.3, shown as 33, and 1 of 9 is
        // 11.1, shown as 11 at index 4. Overall then adds the emotion-8 dream: 3 of 10 is 30, with
        // 10 each at indices 2 and 4.
        assertEquals(Arrays.asList(33f, 0f, 0f, 0f, 11f, 0f, 0f, 0f), chartValues(main));
        main.findViewById(R.id.overall).performClick();
        assertEquals(Arrays.asList(30f, 0f, 10f, 0f, 10f, 0f, 0f, 0f), chartValues(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.emotionsChart).getVisibility());
    }

    @Test
    public void startChoosesTheShortestWindowWithEmotions() {
        hintsSeen();
        addDream("No feelings", daysAgo(2));
        addDream("Last month", daysAgo(20), 3);
        // The 7-day window has a dream but no emotions, so the start picks the 30-day window, the
        // shortest with any.
        assertTrue(checked(launch(), R.id.last30Days));
        addDream("Long ago", daysAgo(100), 3);
        // With every emotion row removed no window has emotions: overall is checked, the
        // add_emotions message shows and the chart is hidden.
        db().execSQL("DELETE FROM dreams_emotions");
        MainActivity main = launch();
        assertTrue(checked(main, R.id.overall));
        assertEquals(string(R.string.add_emotions), message(main));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.emotionsChart).getVisibility());
    }

    @Test
    public void windowsWithoutDreamsOrEmotionsShowTheirMessages() {
        hintsSeen();
        addDream("Long ago", daysAgo(100), 4);
        MainActivity main = launch();
        assertTrue(checked(main, R.id.overall));
        // A window with no dreams shows the add_dreams message instead of the chart; one with
        // dreams but no emotions shows add_emotions.
        main.findViewById(R.id.last7Days).performClick();
        assertEquals(string(R.string.add_dreams), message(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.emotionsChartMessage).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.emotionsChart).getVisibility());

        addDream("Without emotions", daysAgo(2));
        main = launch();
        main.findViewById(R.id.last7Days).performClick();
        assertEquals(string(R.string.add_emotions), message(main));
    }

    @Test
    public void withNoDreamsEachWindowShowsItsExampleChart() throws Exception {
        hintsSeen();
        MainActivity main = launch();
        main.findViewById(R.id.last30Days).performClick();
        // With no dreams, each window draws its own fixed example values.
        assertEquals(Arrays.asList(75f, 65f, 65f, 55f, 25f, 80f, 60f, 75f), chartValues(main));
        main.findViewById(R.id.overall).performClick();
        assertEquals(Arrays.asList(55f, 35f, 80f, 75f, 75f, 85f, 40f, 55f), chartValues(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.emotionsChart).getVisibility());
    }

    @Test
    public void keywordChipsShowTheTopSixWithTiesAndSinglesOnlyWhenAllAreSingle() {
        hintsSeen();
        long id = addDream("Keywords", daysAgo(1), 1);
        // When every keyword occurs once, all are shown without counts; their order is not
        // checked.
        for (String word : new String[]{"A", "B", "C"}) addKeyword(id, null, word);
        List<String> singles = chipTexts(launch(), R.id.group);
        Collections.sort(singles);
        assertEquals(Arrays.asList("A", "B", "C"), singles);

        // Counts A5 B4 C3 D3 E2 F2 G2 H1: the chips take the top six and then G, tied with F on 2,
        // giving seven with H left out and the highest counts first.
        int[] counts = {5, 4, 3, 3, 2, 2, 1};
        String[] words = {"A", "B", "C", "D", "E", "F", "H"};
        db().execSQL("DELETE FROM keywords");
        for (int i = 0; i < words.length; i++) {
            for (int n = 0; n < counts[i]; n++) addKeyword(id, null, words[i]);
        }
        addKeyword(id, null, "G");
        addKeyword(id, null, "G");
        List<String> shown = chipTexts(launch(), R.id.group);
        assertEquals(7, shown.size());
        assertEquals(Arrays.asList("A (5)", "B (4)"), shown.subList(0, 2));
        assertTrue(shown.containsAll(Arrays.asList("E (2)", "F (2)", "G (2)")));
    }
}
