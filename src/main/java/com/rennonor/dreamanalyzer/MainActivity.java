/*
 * Shows the home screen, with a report panel and a list panel of stored dreams; one button
 * switches between them. The report has a radar chart of how often each emotion appears and chips
 * for common keywords. onStart reloads every dream from SQLite into the list, then updateCounter
 * counts dreams per time span and picks the narrowest span (7 days, 30 days, overall) that has
 * emotion data. It fills the chips through goThroughKeywords and the chart through
 * goThroughEmotions. Every query goes through rawQuery into one shared cursor field, so each
 * helper walks whatever the last query left there. With no dreams, sample chart values are drawn;
 * tapping or adding a dream opens the editor, and a long press deletes.
 */
package com.rennonor.dreamanalyzer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.rennonor.dreamanalyzer.database.DreamAnalyzerDBHelper;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Writable handle opened once in onCreate from dbHelper and used by every query and statement
     * until onDestroy closes the helper.
     */
    private SQLiteDatabase myDatabase;
    private String sql;
    private SQLiteStatement statement;
    private DreamAnalyzerDBHelper dbHelper;

    /**
     * The single live cursor: rawQuery closes the previous one before replacing it, and
     * goThroughKeywords and goThroughEmotions read rows straight from this field.
     */
    private Cursor cursor;
    /**
     * Count of rows in dreams_emotions, filled in updateCounter only when at least one dream
     * exists.
     */
    private int totalNumberOfDreamsEmotions;
    /**
     * Set by updateCounter and read by selectTimeSpan to choose between sample and real charts,
     * and as the divisor for the overall percentages.
     */
    private int totalNumberOfDreams;
    /**
     * Only refreshed when the dreams table is non-empty; it is the divisor for the 30-day emotion
     * percentages.
     */
    private int totalNumberOfDreamsLast30Days;
    /**
     * Only refreshed when the 30-day count is above zero; it is the divisor for the 7-day emotion
     * percentages.
     */
    private int totalNumberOfDreamsLast7Days;


    /**
     * Scratch values reused while reading cursor rows in onStart and when deleting a dream.
     */
    private int dreamID;
    private String dreamText;
    private String dreamTime;
    private Dream dream;

    private TextView hintLabel;
    private TextView listOfDreamsLabel;
    private ListView listView;
    /**
     * Backing list for the adapter, rebuilt in onStart in newest-first order, so a list position
     * maps straight to a dream here.
     */
    private ArrayList<Dream> dreamsFromDatabase = new ArrayList<>();

    private ArrayAdapter arrayAdapter;

    private FloatingActionButton addDreamButton;

    private int numberOfDreams;
    private int dreamIDIndex;
    private int dreamTextIndex;
    private int dreamTimeIndex;
    private int emotionNameIndex;
    private int valueFrequencyIndex;

    private Intent intent;

    /**
     * False while the report panel shows, which matches the visibility onCreate sets; switchButton
     * flips it each time.
     */
    private boolean isListOfDreams;

    public static final String SHARED_PREFERENCES = "sharedPreferences";
    /**
     * Static and assigned in onCreate, so it is only usable after this activity has been created
     * at least once.
     */
    public static SharedPreferences sharedPreferences;

    private TextView emotionsChartMessage;
    private RadarChart emotionsChart;
    /**
     * Always eight entries after setInitialEmotionsChartValues, one per emotion in the same order
     * as the chart labels.
     */
    private ArrayList<RadarEntry> emotionsChartValues = new ArrayList<>();

    private RadioGroup timeSpanForStatistics;
    private RadioButton timeSpanSelected;

    private View separator;

    private TextView mainLabel;

    private MaterialButton switchButton;

    private ConstraintLayout theListOfDreams;
    private ConstraintLayout report;

    private ImageView whiteArrow;

    private ImageButton handlePasswordButton;

    private ChipGroup keywords;
    /**
     * Chip texts built by goThroughKeywords and turned into chips by displayKeywordsInChipGroup.
     */
    private List<String> mainKeywords;
    private TextView keywordsLabel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up and listeners attached here, but no data is loaded; onStart does the
        // loading, so the list and report refresh every time the activity becomes visible again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPreferences = getSharedPreferences(SHARED_PREFERENCES, MODE_PRIVATE);

        emotionsChartMessage = findViewById(R.id.emotionsChartMessage);
        emotionsChart = findViewById(R.id.emotionsChart);
        timeSpanForStatistics = findViewById(R.id.timeSpanForStatistics);
        separator = findViewById(R.id.separator);

        hintLabel = findViewById(R.id.dreamStatistics);
        mainLabel = findViewById(R.id.mainLabel);

        listOfDreamsLabel = findViewById(R.id.listOfDreamsLabel);
        listView = findViewById(R.id.listOfDreams);

        whiteArrow = findViewById(R.id.whiteArrow);

        addDreamButton = findViewById(R.id.addDreamButton);

        keywordsLabel = findViewById(R.id.keywordsLabel);
        keywords = findViewById(R.id.group);
        mainKeywords = new LinkedList<>();

        handlePasswordButton = findViewById(R.id.handlePasswordButton);
        handlePasswordButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password screen with a purpose extra telling it that a password is
                // being set for the first time.
                intent = new Intent(getApplicationContext(), PasswordManager.class);
                intent.putExtra("purpose", "settingUpPasswordFirstTime");
                startActivity(intent);
            }
        });

        report = findViewById(R.id.report);
        // The report panel starts visible and the list hidden, which matches isListOfDreams
        // starting as false.
        report.setVisibility(View.VISIBLE);

        theListOfDreams = findViewById(R.id.theListOfDreams);
        theListOfDreams.setVisibility(View.INVISIBLE);

        switchButton = findViewById(R.id.switchButton);
        switchButton.setText(getText(R.string.LIST_OF_DREAMS));
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchButton();
            }
        });

        dbHelper = new DreamAnalyzerDBHelper(this);

        myDatabase = dbHelper.getWritableDatabase();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendToDreamEditor(position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A long press asks for confirmation first; returning true consumes the press so
                // the normal item click does not also fire.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialogBuilder.setTitle(getText(R.string.are_you_sure));
                alertDialogBuilder.setMessage(getText(R.string.do_you_want_to_delete_this_dream));
                alertDialogBuilder.setPositiveButton(getText(R.string.yes),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position indexes dreamsFromDatabase, which has the same order as the
                        // adapter, so this is the id of the pressed row.
                        dreamID = dreamsFromDatabase.get(position).getDreamID();

                        sql = "DELETE FROM dreams WHERE dream_id = ?";
                        statement = myDatabase.compileStatement(sql);
                        // The id is bound as its decimal text.
                        statement.bindString(1, Integer.toString(dreamID));
                        statement.execute();
                        statement.close();
                        // The in-memory list is trimmed and the adapter notified, then onStart
                        // rebuilds the list and all counters from the database anyway.
                        dreamsFromDatabase.remove(position);
                        arrayAdapter.notifyDataSetChanged();
                        onStart();
                        // A delete can only start from the list panel, so this call switches to
                        // the report; the next call switches back if dreams are left, and an
                        // emptied list leaves the user on the report, which shows the first-dream
                        // hint.
                        switchButton();
                        // stay on the list while dreams remain
                        if (!arrayAdapter.isEmpty()) {
                            switchButton();
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton(getText(R.string.no), null);
                alertDialogBuilder.show();
                return true;
            }
        });

        addDreamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDream();
            }
        });

    }

    private void checkIfItIsInitialUse() {
        // The flag defaults to true, so the info panel opens until some other screen stores false
        // under initial_use.
        if (sharedPreferences.getBoolean("initial_use", true)) {
            intent = new Intent(getApplicationContext(), InfoPanelActivity.class);
            // CLEAR_TOP removes any activities above an existing InfoPanelActivity in the task
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("previousActivity", "initialUse");
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        // Runs on every return to this screen, so dreams added or edited in the editor appear
        // without any explicit refresh.
        super.onStart();
        checkIfItIsInitialUse();

        // Newest dream_time first; dreams with equal times fall back to the higher dream_id, so a
        // later insert lists above an earlier one.
        cursor = rawQuery("SELECT * FROM dreams ORDER BY dream_time DESC, dream_id DESC", null);
        numberOfDreams = 0;
        dreamIDIndex = cursor.getColumnIndex("dream_id");
        dreamTextIndex = cursor.getColumnIndex("dream_text");
        dreamTimeIndex = cursor.getColumnIndex("dream_time");

        // Cleared before filling so repeated onStart calls do not duplicate rows.
        dreamsFromDatabase.clear();

        if (cursor.moveToFirst()) {
            do {
                dreamID = cursor.getInt(dreamIDIndex);
                dreamText = cursor.getString(dreamTextIndex);
                dreamTime = cursor.getString(dreamTimeIndex);
                // Null or empty text is shown as a localized placeholder so the list never shows a
                // blank row.
                if (dreamText == null || dreamText.equals("")) {
                    dreamText = "" + getText(R.string.no_dream_text);
                }
                dream = new Dream(dreamID, dreamText, dreamTime);
                numberOfDreams++;
                dreamsFromDatabase.add(dream);
            } while (cursor.moveToNext());
        }

        // A new adapter is built on each onStart over the same list; the default ArrayAdapter
        // shows each Dream through its toString in a stock single-line layout.
        arrayAdapter = new ArrayAdapter(MainActivity.this, android.R.layout.simple_list_item_1, dreamsFromDatabase) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view =super.getView(position, convertView, parent);

                TextView textView=view.findViewById(android.R.id.text1);
                // Only the text color is changed from the stock row.
                textView.setTextColor(Color.WHITE);
                return view;
            }
        };
        listView.setAdapter(arrayAdapter);

        // Must run after the list is loaded; its first rawQuery closes the cursor used above,
        // which is fine because every row has already been copied into a Dream.
        updateCounter();
    }

    @Override
    protected void onDestroy() {
        // Closes whatever query ran last; the earlier ones were closed by rawQuery as they were
        // replaced.
        cursor.close();
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * Every query goes to the one cursor field, so the cursor it replaces is closed first.
     */
    private Cursor rawQuery(String sql, String[] selectionArgs) {
        if (cursor != null) {
            cursor.close();
        }
        return myDatabase.rawQuery(sql, selectionArgs);
    }

    /**
     * Decides between the empty state and the real report. With zero dreams it hides the list
     * controls, shows the hint, arrow and sample chart. Otherwise it counts dreams overall, in the
     * last 30 days and in the last 7 days, then tries the 7-day, 30-day and overall spans in turn
     * and shows the first one with emotion rows. For example, with no emotions in the last week
     * but some in the last month, the 30-day radio button ends up checked.
     */
    private void updateCounter() {
        cursor = rawQuery("SELECT COUNT(*) AS totalKeywords FROM keywords", null);
        cursor.moveToFirst();
        cursor = rawQuery("SELECT COUNT(*) AS totalDreamsEmotions FROM dreams_emotions", null);
        cursor.moveToFirst();

        cursor = rawQuery("SELECT COUNT (*) AS totalDreams FROM dreams", null);
        // moveToFirst on a COUNT query always finds one row, so this branch is taken exactly when
        // the dreams table is empty.
        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("totalDreams")) == 0) {
            totalNumberOfDreams = cursor.getInt(cursor.getColumnIndex("totalDreams"));
            separator.setVisibility(View.INVISIBLE);
            listOfDreamsLabel.setVisibility(View.INVISIBLE);
            hintLabel.setText(getText(R.string.add_your_first_dream));
            hintLabel.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.INVISIBLE);

            // Clearing the list before displayKeywordsInChipGroup leaves the chip group empty,
            // removing chips from an earlier state.
            mainKeywords.clear();
            keywords.removeAllViews();
            displayKeywordsInChipGroup();
            keywordsLabel.setVisibility(View.INVISIBLE);

            whiteArrow.setVisibility(View.VISIBLE);

            // 7 selects the sample values for the last-7-days button, which is checked as well.
            addExampleEmotionsChart(7);
            mainLabel.setText(getText(R.string.example_report));

        } else {
            separator.setVisibility(View.VISIBLE);
            listOfDreamsLabel.setVisibility(View.VISIBLE);
            hintLabel.setVisibility(View.INVISIBLE);
            switchButton.setVisibility(View.VISIBLE);

            if (!mainKeywords.isEmpty()) {
                keywordsLabel.setVisibility(View.INVISIBLE);
            }

            whiteArrow.setVisibility(View.INVISIBLE);

            mainLabel.setText(getText(R.string.your_unconscious_is_feeling));

            totalNumberOfDreams = cursor.getInt(cursor.getColumnIndex("totalDreams"));
            // The 7-day count is only refreshed when the 30-day count is positive, since a dream
            // in the last week is also in the last month.
            if (totalNumberOfDreams > 0) {
                // SQLite's date('now', '-30 day') is the UTC date thirty days back as YYYY-MM-DD
                // text, so the filter keeps rows whose dream_time compares greater than that text.
                cursor = rawQuery("SELECT COUNT (*) AS totalDreams FROM dreams WHERE dream_time > date('now', '-30 day')", null);
                cursor.moveToFirst();
                totalNumberOfDreamsLast30Days = cursor.getInt(cursor.getColumnIndex("totalDreams"));
                if (totalNumberOfDreamsLast30Days > 0) {
                    cursor = rawQuery("SELECT COUNT (*) AS totalDreams FROM dreams WHERE dream_time > date('now', '-7 day')", null);
                    cursor.moveToFirst();
                    totalNumberOfDreamsLast7Days = cursor.getInt(cursor.getColumnIndex("totalDreams"));
                }
            }

            cursor = rawQuery("SELECT COUNT(*) AS totalDreamsEmotions FROM dreams_emotions", null);
            cursor.moveToFirst();
            totalNumberOfDreamsEmotions = cursor.getInt(cursor.getColumnIndex("totalDreamsEmotions"));
            // Dreams exist but none has an emotion: the chart is hidden behind the add-emotions
            // message, the overall button is checked and the keyword chips cover all dreams.
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("totalDreamsEmotions")) == 0) {
                emotionsChartMessage.setText(getText(R.string.add_emotions));
                setIfChartIsVisible(false);
                timeSpanSelected = findViewById(R.id.overall);
                timeSpanSelected.setChecked(true);

                cursor = rawQuery("SELECT COUNT(keyword_text) AS keyword_frequency, keyword_text FROM v_dreams_keywords GROUP BY keyword_text ORDER BY keyword_frequency DESC", null);
                goThroughKeywords();
            } else {
                // Keywords are queried for the same span as the emotions tried next, so chips and
                // chart describe the same period.
                cursor = rawQuery("SELECT COUNT(keyword_text) AS keyword_frequency, keyword_text FROM v_dreams_keywords WHERE dream_time > date('now', '-7 day') GROUP BY keyword_text ORDER BY keyword_frequency DESC", null);
                goThroughKeywords();
                cursor = rawQuery("SELECT emotion_name, COUNT(emotion_name) AS value_frequency " +
                        "FROM v_dreams_emotions " +
                        "WHERE dream_time > date('now', '-7 day') " +
                        "GROUP BY emotion_name ORDER BY value_frequency DESC", null);
                // A grouped query yields no rows when nothing matches, so moveToFirst tells
                // whether the 7-day span has any emotion data.
                if (cursor.moveToFirst()) {
                    goThroughEmotions(totalNumberOfDreamsLast7Days);
                    timeSpanSelected = findViewById(R.id.last7Days);
                    timeSpanSelected.setChecked(true);
                    setIfChartIsVisible(true);
                } else {
                    cursor = rawQuery("SELECT COUNT(keyword_text) AS keyword_frequency, keyword_text FROM v_dreams_keywords WHERE dream_time > date('now', '-30 day') GROUP BY keyword_text ORDER BY keyword_frequency DESC", null);
                    goThroughKeywords();
                    cursor = rawQuery("SELECT emotion_name, COUNT(emotion_name) AS value_frequency " +
                            "FROM v_dreams_emotions " +
                            "WHERE dream_time > date('now', '-30 day') " +
                            "GROUP BY emotion_name ORDER BY value_frequency DESC", null);
                    if (cursor.moveToFirst()) {
                        goThroughEmotions(totalNumberOfDreamsLast30Days);
                        timeSpanSelected = findViewById(R.id.last30Days);
                        timeSpanSelected.setChecked(true);
                        setIfChartIsVisible(true);
                    } else {
                        // Last fallback: the overall span, which has rows because dreams_emotions
                        // was just found non-empty.
                        cursor = rawQuery("SELECT COUNT(keyword_text) AS keyword_frequency, keyword_text FROM v_dreams_keywords GROUP BY keyword_text ORDER BY keyword_frequency DESC", null);
                        goThroughKeywords();
                        cursor = rawQuery("SELECT emotion_name, COUNT(emotion_name) AS value_frequency " +
                                "FROM v_dreams_emotions " +
                                "GROUP BY emotion_name ORDER BY value_frequency DESC", null);
                        goThroughEmotions(totalNumberOfDreams);
                        timeSpanSelected = findViewById(R.id.overall);
                        timeSpanSelected.setChecked(true);
                        setIfChartIsVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Reads the keyword query left in cursor, rows ordered by frequency from high to low, and
     * rebuilds the chip group. If the top keyword occurs only once, every keyword is shown bare,
     * since all later rows are also 1. Otherwise keywords appear with their count in brackets, and
     * the list stops at the first count of 1 or below. Past six entries, it goes on only while
     * counts tie the sixth. Each exit path clears the group and redraws the chips, and no rows
     * leaves the group empty.
     */
    private void goThroughKeywords() {
        mainKeywords.clear();
        keywordsLabel.setVisibility(View.INVISIBLE);
        if(cursor.moveToFirst()) {
            // The rows are sorted descending, so a top frequency of 1 means every keyword occurs
            // once.
            if (cursor.getInt(cursor.getColumnIndex("keyword_frequency")) == 1) {
                do {
                    mainKeywords.add(cursor.getString(cursor.getColumnIndex("keyword_text")));
                } while (cursor.moveToNext());

                keywords.removeAllViews();
                displayKeywordsInChipGroup();

                return;
            }

            int i = 0;
            // Placeholder until the sixth keyword is reached, when it becomes that keyword's
            // frequency.
            int refFrequency = 2;

            // show the top six keywords plus any tied with the sixth, skipping single occurrences
            do {
                mainKeywords.add(cursor.getString(cursor.getColumnIndex("keyword_text"))
                        + " (" + cursor.getInt(cursor.getColumnIndex("keyword_frequency")) + ")");
                i++;

                if (i == 6) {
                    refFrequency = cursor.getInt(cursor.getColumnIndex("keyword_frequency"));
                }

                // Running out of rows ends the list with everything collected so far.
                if (!cursor.moveToNext()) {
                    keywords.removeAllViews();
                    displayKeywordsInChipGroup();
                    return;
                }

                if (cursor.getInt(cursor.getColumnIndex("keyword_frequency")) <= 1) {
                    keywords.removeAllViews();
                    displayKeywordsInChipGroup();
                    return;
                }

                // continue in a do-while(true) just starts the next pass, so the first six
                // keywords with frequency above 1 are always taken.
                if (i < 6) {
                    continue;
                }

                // Example with frequencies 5, 4, 3, 3, 2, 2, 2, 1: the sixth entry sets
                // refFrequency to 2, the seventh ties it and is added, and the eighth stops the
                // list at 1, giving seven chips.
                if (i >= 6 && refFrequency == cursor.getInt(cursor.getColumnIndex("keyword_frequency"))) {
                    continue;
                }

                keywords.removeAllViews();
                displayKeywordsInChipGroup();
                return;
            } while (true);

        } else {
            keywords.removeAllViews();
            displayKeywordsInChipGroup();
        }
    }

    /**
     * Turns each emotion row in cursor into a percentage of totalDreams and places it in its fixed
     * slot, then redraws the chart. Emotions with no row stay at zero. Example: an emotion in 3 of
     * 4 dreams gives 3/4*100 = 75, and 2 of 3 gives 66.67, which rounds to 67.
     */
    private void goThroughEmotions(int totalDreams) {
        // Label order must match the slot indices used by setAdditionalChartValues, since the axis
        // formatter maps entry index to label.
        String[] emotionsChartLabels = {
                getText(R.string.happy).toString(),
                getText(R.string.confused).toString(),
                getText(R.string.scared).toString(),
                getText(R.string.anxious).toString(),
                getText(R.string.sad).toString(),
                getText(R.string.angry).toString(),
                getText(R.string.strong).toString(),
                getText(R.string.excited).toString()
        };
        // Starts from eight zero entries so values from an earlier span cannot carry over.
        emotionsChartValues = setInitialEmotionsChartValues();

        emotionNameIndex = cursor.getColumnIndex("emotion_name");
        valueFrequencyIndex = cursor.getColumnIndex("value_frequency");

        double valueFrequency;
        double totalFrequency;
        int frequency;

        // The cursor is moved back to the first row here, so callers that already called
        // moveToFirst do not skip any row.
        if (cursor.moveToFirst()) {
            do {
                valueFrequency = cursor.getInt(valueFrequencyIndex);
                // Copied into a double so the division keeps its fraction instead of doing integer
                // division.
                totalFrequency = totalDreams;
                frequency = round(((valueFrequency/totalFrequency)*100), 0);
                setAdditionalChartValues(cursor.getString(emotionNameIndex), frequency, emotionsChartLabels);
            } while (cursor.moveToNext());
        }
        setupEmotionsChartValues(emotionsChartLabels);
    }

    /**
     * Draws fixed sample values for users with no dreams. The 7-day set is always applied and
     * drawn first, and the chart is made visible. For 30, and for any other value, all eight
     * entries are overwritten with another set and the chart is redrawn. The matching radio button
     * is checked in each case.
     */
    private void addExampleEmotionsChart(int timeSpan) {
        String[] emotionsChartLabels = {
                getText(R.string.happy).toString(),
                getText(R.string.confused).toString(),
                getText(R.string.scared).toString(),
                getText(R.string.anxious).toString(),
                getText(R.string.sad).toString(),
                getText(R.string.angry).toString(),
                getText(R.string.strong).toString(),
                getText(R.string.excited).toString()
        };
        emotionsChartValues = setInitialEmotionsChartValues();

        // timeSpan == 7
        setAdditionalChartValues("HAPPY", 85, emotionsChartLabels);
        setAdditionalChartValues("CONFUSED", 75, emotionsChartLabels);
        setAdditionalChartValues("SCARED", 45, emotionsChartLabels);
        setAdditionalChartValues("ANXIOUS", 35, emotionsChartLabels);
        setAdditionalChartValues("SAD", 35, emotionsChartLabels);
        setAdditionalChartValues("ANGRY", 80, emotionsChartLabels);
        setAdditionalChartValues("STRONG", 80, emotionsChartLabels);
        setAdditionalChartValues("EXCITED", 85, emotionsChartLabels);

        setupEmotionsChartValues(emotionsChartLabels);
        setIfChartIsVisible(true);
        if (timeSpan == 7) {
            timeSpanSelected = findViewById(R.id.last7Days);
            timeSpanSelected.setChecked(true);
        } else if (timeSpan == 30) {
            setAdditionalChartValues("HAPPY", 75, emotionsChartLabels);
            setAdditionalChartValues("CONFUSED", 65, emotionsChartLabels);
            setAdditionalChartValues("SCARED", 65, emotionsChartLabels);
            setAdditionalChartValues("ANXIOUS", 55, emotionsChartLabels);
            setAdditionalChartValues("SAD", 25, emotionsChartLabels);
            setAdditionalChartValues("ANGRY", 80, emotionsChartLabels);
            setAdditionalChartValues("STRONG", 60, emotionsChartLabels);
            setAdditionalChartValues("EXCITED", 75, emotionsChartLabels);
            setupEmotionsChartValues(emotionsChartLabels);
            timeSpanSelected = findViewById(R.id.last30Days);
            timeSpanSelected.setChecked(true);
        } else { //timeSpan == 0
            setAdditionalChartValues("HAPPY", 55, emotionsChartLabels);
            setAdditionalChartValues("CONFUSED", 35, emotionsChartLabels);
            setAdditionalChartValues("SCARED", 80, emotionsChartLabels);
            setAdditionalChartValues("ANXIOUS", 75, emotionsChartLabels);
            setAdditionalChartValues("SAD", 75, emotionsChartLabels);
            setAdditionalChartValues("ANGRY", 85, emotionsChartLabels);
            setAdditionalChartValues("STRONG", 40, emotionsChartLabels);
            setAdditionalChartValues("EXCITED", 55, emotionsChartLabels);
            setupEmotionsChartValues(emotionsChartLabels);
            timeSpanSelected = findViewById(R.id.overall);
            timeSpanSelected.setChecked(true);
        }
    }

    /**
     * One zero entry for each of the eight emotions, in label order.
     */
    private ArrayList<RadarEntry> setInitialEmotionsChartValues() {
        ArrayList<RadarEntry> entry = new ArrayList<>();
        entry.add(new RadarEntry(0));
        entry.add(new RadarEntry(0));
        entry.add(new RadarEntry(0));
        entry.add(new RadarEntry(0));
        entry.add(new RadarEntry(0));
        entry.add(new RadarEntry(0));
        entry.add(new RadarEntry(0));
        entry.add(new RadarEntry(0));
        return entry;
    }

    /**
     * Replaces the entry in the slot for the given emotion key, which is matched exactly and
     * case-sensitively. Any name not among the first seven, including EXCITED, lands in slot 7.
     * The labels argument does not affect the result.
     */
    private void setAdditionalChartValues(String emotionName, int frequency, String[] emotionsChartLabels) {
        if (emotionName.equals("HAPPY")) {
            emotionsChartValues.set(0, new RadarEntry(frequency));
        } else if (emotionName.equals("CONFUSED")) {
            emotionsChartValues.set(1, new RadarEntry(frequency));
        } else if (emotionName.equals("SCARED")) {
            emotionsChartValues.set(2, new RadarEntry(frequency));
        } else if (emotionName.equals("ANXIOUS")) {
            emotionsChartValues.set(3, new RadarEntry(frequency));
        } else if (emotionName.equals("SAD")) {
            emotionsChartValues.set(4, new RadarEntry(frequency));
        } else if (emotionName.equals("ANGRY")) {
            emotionsChartValues.set(5, new RadarEntry(frequency));
        } else if (emotionName.equals("STRONG")) {
            emotionsChartValues.set(6, new RadarEntry(frequency));
        } else {
            emotionsChartValues.set(7, new RadarEntry(frequency));
        }
    }

    /**
     * Rebuilds the chart from emotionsChartValues on every call. The x axis shows the localized
     * labels by entry index, and the y axis draws no labels but is forced to seven evenly spaced
     * levels. A single white data set is drawn with no values or highlight lines, and a 500 ms
     * animation plays before invalidate triggers the redraw.
     */
    private void setupEmotionsChartValues(String[] emotionsChartLabels) {
        XAxis xAxis = emotionsChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(emotionsChartLabels));
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(12);
        YAxis yAxis = emotionsChart.getYAxis();
        yAxis.setDrawLabels(false);
        yAxis.setLabelCount(7, true);
        emotionsChart.getDescription().setEnabled(false);
        emotionsChart.getLegend().setEnabled(false);
        RadarDataSet dataSet = new RadarDataSet(emotionsChartValues, "");
        dataSet.setColor(Color.WHITE);
        dataSet.setDrawValues(false);
        dataSet.setDrawHighlightIndicators(false);

        RadarData data = new RadarData();
        data.addDataSet(dataSet);
        emotionsChart.animateXY(500, 500, Easing.EaseInCirc, Easing.EaseInCirc);
        emotionsChart.setData(data);
        emotionsChart.invalidate();
    }

    /**
     * Rounds half up with BigDecimal, so 12.5 becomes 13 rather than the 12 of banker's rounding;
     * with places 0 the result is a whole number, and intValue drops any fraction and keeps the
     * int range.
     */
    private int round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).intValue();
    }

    private void addDream() {
        // -1 marks a new dream, so no dreamID extra is sent.
        sendToDreamEditor(-1);
    }

    /**
     * Opens the dream editor, or the info panel on the editor's first use, which the
     * dream_editor_initial_use flag defaults to. Both get previousActivity set to MainActivity. A
     * position of 0 or more adds the id of that list row, so the editor opens the existing dream;
     * -1 opens it empty.
     */
    private void sendToDreamEditor(int position) {
        if (sharedPreferences.getBoolean("dream_editor_initial_use", true)) {
            intent = new Intent(getApplicationContext(), InfoPanelActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(getApplicationContext(), DreamEditorActivity.class);
        }
        intent.putExtra("previousActivity", "MainActivity");
        if (position > -1) {
            intent.putExtra("dreamID", dreamsFromDatabase.get(position).getDreamID());
        }
        startActivity(intent);
    }

    /**
     * Refreshes the report for the radio button now checked, keyed by its tag: "7", "30", or
     * anything else, including no tag, for overall. It relies on the counts from the last
     * updateCounter. With no dreams at all it shows the sample chart for that span. If a span has
     * no emotion rows, a second query on dreams chooses between the add-dreams and add-emotions
     * messages.
     */
    public void selectTimeSpan(View view) {
        timeSpanSelected = findViewById(timeSpanForStatistics.getCheckedRadioButtonId());
        if (timeSpanSelected.getTag() != null && timeSpanSelected.getTag().toString().equals("7")) {
            if (totalNumberOfDreams == 0) {
                addExampleEmotionsChart(7);
            } else {
                cursor = rawQuery("SELECT COUNT(keyword_text) AS keyword_frequency, keyword_text FROM v_dreams_keywords WHERE dream_time > date('now', '-7 day') GROUP BY keyword_text ORDER BY keyword_frequency DESC", null);
                goThroughKeywords();
                cursor = rawQuery("SELECT emotion_name, COUNT(emotion_name) AS value_frequency " +
                        "FROM v_dreams_emotions " +
                        "WHERE dream_time > date('now', '-7 day') " +
                        "GROUP BY emotion_name ORDER BY value_frequency DESC", null);

                if (cursor.moveToFirst()) {
                    goThroughEmotions(totalNumberOfDreamsLast7Days);
                    setIfChartIsVisible(true);
                } else {
                    // Emotions were missing, so a check for any dream in the span decides which
                    // message to show.
                    cursor = rawQuery("SELECT * FROM dreams WHERE dream_time > date('now', '-7 day')", null);
                    if (!cursor.moveToFirst()) {
                        emotionsChartMessage.setText(getText(R.string.add_dreams));
                        setIfChartIsVisible(false);
                    } else {
                        emotionsChartMessage.setText(getText(R.string.add_emotions));
                        setIfChartIsVisible(false);
                    }
                }
            }
        } else if (timeSpanSelected.getTag() != null && timeSpanSelected.getTag().toString().equals("30")) {
            if (totalNumberOfDreams == 0) {
                addExampleEmotionsChart(30);
            } else {
                cursor = rawQuery("SELECT COUNT(keyword_text) AS keyword_frequency, keyword_text FROM v_dreams_keywords WHERE dream_time > date('now', '-30 day') GROUP BY keyword_text ORDER BY keyword_frequency DESC", null);
                goThroughKeywords();
                cursor = rawQuery("SELECT emotion_name, COUNT(emotion_name) AS value_frequency " +
                        "FROM v_dreams_emotions " +
                        "WHERE dream_time > date('now', '-30 day') " +
                        "GROUP BY emotion_name ORDER BY value_frequency DESC", null);

                if (cursor.moveToFirst()) {
                    goThroughEmotions(totalNumberOfDreamsLast30Days);
                    setIfChartIsVisible(true);
                } else {
                    cursor = rawQuery("SELECT * FROM dreams WHERE dream_time > date('now', '-30 day')", null);
                    if (!cursor.moveToFirst()) {
                        emotionsChartMessage.setText(getText(R.string.add_dreams));
                        setIfChartIsVisible(false);
                    } else {
                        emotionsChartMessage.setText(getText(R.string.add_emotions));
                        setIfChartIsVisible(false);
                    }
                }
            }
        } else {
            if (totalNumberOfDreams == 0) {
                addExampleEmotionsChart(0);
            } else {
                cursor = rawQuery("SELECT COUNT(keyword_text) AS keyword_frequency, keyword_text FROM v_dreams_keywords GROUP BY keyword_text ORDER BY keyword_frequency DESC", null);
                goThroughKeywords();
                cursor = rawQuery("SELECT emotion_name, COUNT(emotion_name) AS value_frequency " +
                        "FROM v_dreams_emotions " +
                        "GROUP BY emotion_name ORDER BY value_frequency DESC", null);
                if (cursor.moveToFirst()) {
                    goThroughEmotions(totalNumberOfDreams);
                    setIfChartIsVisible(true);
                } else {
                    // The overall span runs on totalNumberOfDreams being non-zero, so dreams exist
                    // and only emotions can be missing.
                    emotionsChartMessage.setText(getText(R.string.add_emotions));
                    setIfChartIsVisible(false);
                }
            }
        }
    }

    /**
     * The label, chart and keyword chips are shown or hidden together, and the message view always
     * has the opposite visibility.
     */
    private void setIfChartIsVisible(boolean isVisible) {
        if (isVisible) {
            mainLabel.setVisibility(View.VISIBLE);
            emotionsChart.setVisibility(View.VISIBLE);
            emotionsChartMessage.setVisibility(View.INVISIBLE);
            keywords.setVisibility(View.VISIBLE);
        } else {
            mainLabel.setVisibility(View.INVISIBLE);
            emotionsChart.setVisibility(View.INVISIBLE);
            emotionsChartMessage.setVisibility(View.VISIBLE);
            keywords.setVisibility(View.INVISIBLE);
        }
    }

    private LayoutInflater inflater;

    /**
     * Adds one chip per entry of mainKeywords to the group without removing existing ones, so
     * callers clear the group first. Chips are inflated from chip_item with no parent and made
     * non-clickable, so they only display text.
     */
    private void displayKeywordsInChipGroup() {
        inflater = LayoutInflater.from(this);
        for (String keyword : mainKeywords) {
            Chip chip = (Chip) inflater.inflate(R.layout.chip_item,null,false);
            chip.setText(keyword);
            chip.setClickable(false);
            keywords.addView(chip);
        }
    }

    /**
     * Shows one panel and hides the other, and labels the button with the name of the panel now
     * hidden, so pressing it always leads there.
     */
    private void switchButton() {
        if (isListOfDreams) {
            report.setVisibility(View.VISIBLE);
            theListOfDreams.setVisibility(View.INVISIBLE);
            switchButton.setText(getText(R.string.LIST_OF_DREAMS));
            isListOfDreams = !isListOfDreams;
        } else {
            report.setVisibility(View.INVISIBLE);
            theListOfDreams.setVisibility(View.VISIBLE);
            switchButton.setText(getText(R.string.report));
            isListOfDreams = !isListOfDreams;
        }
    }
}
