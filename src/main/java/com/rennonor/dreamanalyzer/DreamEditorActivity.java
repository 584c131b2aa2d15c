package com.rennonor.dreamanalyzer;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.rennonor.dreamanalyzer.database.DreamAnalyzerDBHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * Creates or edits a single dream. A dreamID of -1 marks a dream not yet stored; the dreams,
 * dreams_emotions and keywords tables are read and written directly here.
 */
public class DreamEditorActivity extends AppCompatActivity {

    private EditText editText;
    private LayoutInflater inflater;
    private ChipGroup emotionsChipGroup;
    private MaterialButton saveButton;
    private MaterialButton addKeywordsButton;
    private ImageButton dreamTimeButton;
    private ImageButton removeDreamButton;

    private SQLiteDatabase myDatabase;
    private DreamAnalyzerDBHelper dbHelper;
    private SQLiteStatement statement;
    private String sql;
    private Cursor cursor;

    private Intent intent;

    private int dreamID;

    private DreamsEmotions dreamsEmotions;
    private int emotionIdIndex;
    private int dreamIDIndex;
    private Emotions emotions;
    private int emotionID;

    private Dream dream;
    private String dreamText;
    private String dreamTime;
    private int dreamTextIndex;
    private int dreamTimeIndex;

    private String dreamYear;
    private String dreamMonth;
    private String dreamDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_editor);

        dbHelper = new DreamAnalyzerDBHelper(this);
        myDatabase = dbHelper.getWritableDatabase();

        //Set up all the views
        editText = findViewById(R.id.editText);
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        //Set a hint that will help the users
        editText.setHint(
                getText(R.string.write_your_dream) + "\n" + getText(R.string.select_how_you_were_feeling)
                        + "\n" + getText(R.string.go_back_to_see_a_report)
        );

        dreamTimeButton = findViewById(R.id.dreamTimeButton);
        saveButton = findViewById(R.id.saveDreamButton);
        addKeywordsButton = findViewById(R.id.button);
        emotionsChipGroup = findViewById(R.id.group);
        removeDreamButton = findViewById(R.id.removeDreamButton);

        // The chips must exist before a stored dream is loaded, because handleEmotions reaches
        // them by position in the group.
        createAChipGroup();

        intent = getIntent();
        // -1 is the "new dream" marker, and every later insert-or-update and delete decision tests
        // for it.
        dreamID = intent.getIntExtra("dreamID", -1);

        // Create a dream object - either brand new or pulled from the database
        if (dreamID != -1) {
            cursor = myDatabase.rawQuery("SELECT * FROM dreams WHERE dream_id=" + dreamID, null);
            cursor.moveToFirst();

            dreamTextIndex = cursor.getColumnIndex("dream_text");
            dreamText = cursor.getString(dreamTextIndex);

            dreamTimeIndex = cursor.getColumnIndex("dream_time");
            dreamTime = cursor.getString(dreamTimeIndex);

            dream = new Dream(dreamID, dreamText, dreamTime);
            cursor.close();

            // Selects all of the entries with the corresponding dream in the dreams_emotions table
            cursor = myDatabase.rawQuery("SELECT * FROM dreams_emotions WHERE dream_id=" + dream.getDreamID(), null);

            emotionIdIndex = cursor.getColumnIndex("emotion_id");
            emotions = new Emotions();
            dreamsEmotions = new DreamsEmotions(dream, emotions);

            // Each stored emotion row ticks the chip at position emotion_id - 1.
            if (cursor.moveToFirst()) {
                do {
                    emotionID = cursor.getInt(emotionIdIndex);
                    handleEmotions(dreamsEmotions.getEmotions(), emotionID);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            // A new dream starts with empty text. handleDateButton later reads its date by fixed
            // positions, so the string must keep the YYYY-MM-DD layout.
            dream = new Dream("", UtilityClass.getFormattedDateString(null, DateFormat.SHORT));
            emotions = new Emotions();
            dreamsEmotions = new DreamsEmotions(dream, emotions);
        }

        editText.setText(dream.getDreamText());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the dream object in step with every keystroke. Saving reads the text from
                // dream, not from the EditText.
                dream.setDreamText(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        dreamTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDateButton();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the dream to the database and returns to the main activity
                saveAndNavigate(MainActivity.class, false);
            }
        });

        // If we have already saved this dream AND we have keywords for it - then change the text on the button to "Overview"
        cursor = myDatabase.rawQuery("SELECT * FROM keywords WHERE dream_id = " + dreamID, null);
        // This cursor stays open and is checked again when the analyze button is clicked. For a
        // new dream the query runs with -1 and finds no rows.
        if (cursor.moveToFirst()) {
            addKeywordsButton.setText(getText(R.string.overview));
        } else {
            addKeywordsButton.setText(getText(R.string.analyze));
        }

        addKeywordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the dream is in the database and it has keywords
                if (cursor.moveToFirst()) {
                    saveAndNavigate(DreamOverview.class, true);
                } else {
                    // Check if the content of the dream is empty. If it is - show a warning message and stay on this activity
                    if (dream.getDreamText().equals("")) {
                        Toast.makeText(getApplicationContext(), getText(R.string.add_dreams_content_to_start_analyzing), Toast.LENGTH_LONG).show();
                    } else {
                        // If the user has not seen the info panel before
                        if (MainActivity.sharedPreferences.getBoolean("keywords_activity_initial_use", true)) {
                            //Save and navigate
                            saveAndNavigate(InfoPanelActivity.class, true);

                        } else {
                            //Save and navigate
                            saveAndNavigate(KeywordsActivity.class, true);
                        }
                    }
                }
            }
        });

        removeDreamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(DreamEditorActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getText(R.string.are_you_sure))
                        .setMessage(getText(R.string.do_you_want_to_delete_this_dream))
                        .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // If dreamID is not -1, it means the dream is in the database and it has to be deleted
                                if (dreamID != -1) {
                                    sql = "DELETE FROM dreams WHERE dream_id = ?";
                                    statement = myDatabase.compileStatement(sql);
                                    statement.bindString(1, Integer.toString(dreamID));
                                    statement.execute();
                                }

                                intent = new Intent(getApplicationContext(), MainActivity.class);
                                // CLEAR_TOP brings back the MainActivity already on the back stack
                                // and drops the activities above it, this editor included.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getText(R.string.no), null)
                        .show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        cursor.close();
        dbHelper.close();
        super.onDestroy();
    }

    // When the "Back" button is pressed - this action is triggered
    public void onBackPressed() {

        // Returns to the main activity, clearing the activities above it from the back stack
        intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Writes the dream, replaces its emotion rows, then opens the given activity. After an insert
     * only dream gets the new ID; the dreamID field stays -1, which holds only because this method
     * always navigates away.
     */
    private void saveAndNavigate(Class activity, boolean newActivityNeedsDreamID) {

        //Update operation
        if (dreamID != -1) {
            sql = "UPDATE dreams SET dream_text = ?, dream_time = ? WHERE dream_id = ?";
            statement = myDatabase.compileStatement(sql);

            statement.bindString(1, dream.getDreamText());
            statement.bindString(2, dream.getDreamTime());
            statement.bindLong(3, dream.getDreamID());

            statement.execute();

        // Insert operation
        } else {
            // If the user clicked any of the buttons - and if the dream isn't yet in the database - then we need to add a new entry to our database
            sql = "INSERT INTO dreams (dream_text, dream_time, dream_meaning) VALUES (?, ?, ?)";
            statement = myDatabase.compileStatement(sql);

            statement.bindString(1, dream.getDreamText());
            statement.bindString(2, dream.getDreamTime());
            statement.bindString(3, ""); // Adds the entry without any meaning for now. The String at the end is used to bind the "?" seen in the query

            statement.execute();

            // The row just inserted is taken to be the one with the highest dream_id.
            cursor.close();
            cursor = myDatabase.rawQuery("SELECT dream_id FROM dreams WHERE dream_id = " +
                    "(SELECT MAX(dream_id) FROM dreams)", null);

            dreamIDIndex = cursor.getColumnIndex("dream_id");

            // There will be only one entry
            if (cursor.moveToFirst()) {
                dream.setDreamID(cursor.getInt(dreamIDIndex));
            }
        }

        // Save the emotions of the dream

        // First delete the entries for the given dream_id, if there were any
        sql = "DELETE FROM dreams_emotions WHERE dream_id = ?";
        // Deleting before re-inserting makes the stored emotions match exactly the chips checked
        // now. For a fresh insert there is nothing to delete.
        statement = myDatabase.compileStatement(sql);

        // To prevent saving the SAME emotion twice
        statement.bindLong(1, dream.getDreamID());
        statement.execute();

        // Insert the newly selected emotions
        iterateThroughEmotionsBeforeInserting();

        // Navigate to an appropriate activity
        navigateToOtherActivity(activity, newActivityNeedsDreamID);
    }

    private void navigateToOtherActivity(Class activity, boolean newActivityNeedsDreamID) {

        // Reset the stack
        intent = new Intent(getApplicationContext(), activity);
        // CLEAR_TOP reuses an existing instance of the target activity if one is on the back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (newActivityNeedsDreamID) {
            intent.putExtra("dreamID", dream.getDreamID());
            // Needed to properly set the back button navigation
            intent.putExtra("previousActivity", "DreamEditorActivity");
        }

        // Needed to properly set the back button navigation
        if (activity == DreamOverview.class) {
            intent.putExtra("origin", "DreamEditorActivity");
        }

        startActivity(intent);
    }

    /**
     * Iterates through the ChipGroup object and checks if a certain Chip is checked.
     * Inserts information from CHECKED chips to DB.
     */
    private void iterateThroughEmotionsBeforeInserting() {

        Chip chip;

        // There are exactly eight chips, created by createAChipGroup. The chip at index i stands
        // for emotion_id i + 1.
        for (int i = 0; i < 8; i++) {
            chip = (Chip) (emotionsChipGroup.getChildAt(i));
            if (chip.isChecked()) {
                insertEmotion(i + 1);
            }
        }
    }

    public void insertEmotion(int emotionID) {
        sql = "INSERT INTO dreams_emotions (dream_id, emotion_id) VALUES (?, ?)";
        statement = myDatabase.compileStatement(sql);

        statement.bindLong(1, dream.getDreamID());
        statement.bindLong(2, emotionID); // The values of the emotions in the emotions table are the same as the position in the chip group + 1

        statement.execute();
    }

    private void handleEmotions(Emotions emotions, int emotionID) {

        // Only emotion_id values 1 to 8 have a chip at this position.
        Chip chip = (Chip) (emotionsChipGroup.getChildAt(emotionID - 1));
        chip.setChecked(true);

        // The Emotions flags are set only while loading. Saving reads the chips, so toggling a
        // chip later does not change these flags.
        if (emotionID == 1) {
            emotions.setHappy(true);
        }

        if (emotionID == 2) {
            emotions.setSad(true);
        }

        if (emotionID == 3) {
            emotions.setExcited(true);
        }

        if (emotionID == 4) {
            emotions.setConfused(true);
        }

        if (emotionID == 5) {
            emotions.setStrong(true);
        }

        if (emotionID == 6) {
            emotions.setAnxious(true);
        }

        if (emotionID == 7) {
            emotions.setAngry(true);
        }

        if (emotionID == 8) {
            emotions.setScared(true);
        }
    }

    private void handleDateButton() {

        // These three values are replaced in onDateSet before they are ever read.
        dreamYear = dream.getDreamTime().substring(0, 4);
        dreamMonth = dream.getDreamTime().substring(5, 7);
        dreamDay = dream.getDreamTime().substring(8, 10);

        // Relies on the fixed layout: year at 0-4, month at 5-7, day at 8-10.
        int year = Integer.valueOf(dream.getDreamTime().substring(0, 4));
        int month = Integer.valueOf(dream.getDreamTime().substring(5, 7));
        int day = Integer.valueOf(dream.getDreamTime().substring(8, 10));

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                DreamEditorActivity.this,
                DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int inputYear, int inputMonth, int inputDay) {

                        // The picker's month is 0-based, so April arrives as 3 and is stored as
                        // "04".
                        inputMonth += 1; // Month starts from 0
                        dreamMonth = inputMonth + "";
                        dreamDay = inputDay + "";

                        // Zero-padding keeps the fixed-width date that handleDateButton slices, so
                        // day 9 becomes "09".
                        if (inputMonth < 10) {
                            dreamMonth = 0 + dreamMonth;
                        }

                        if (inputDay < 10) {
                            dreamDay = 0 + dreamDay + "";
                        }

                        dreamTime = inputYear + "-" + dreamMonth + "-" + dreamDay;

                        dream.setDreamTime(dreamTime);
                    }
                },
                year, month - 1, day // We're decreasing month by 1 because it reads months as numbers from 0 to 11
        );
        // Future dates cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void createAChipGroup() {

        inflater = LayoutInflater.from(this);

        List<String> stringList = new LinkedList<>();

        String happy = (String) getText(R.string.HAPPY);
        String sad = (String) getText(R.string.SAD);
        String excited = (String) getText(R.string.EXCITED);
        String confused = (String) getText(R.string.CONFUSED);
        String strong = (String) getText(R.string.STRONG);
        String anxious = (String) getText(R.string.ANXIOUS);
        String angry = (String) getText(R.string.ANGRY);
        String scared = (String) getText(R.string.SCARED);

        // This order fixes the emotion IDs: happy is 1 through scared is 8. It must match
        // handleEmotions and the emotions table.
        stringList.add(happy);
        stringList.add(sad);
        stringList.add(excited);
        stringList.add(confused);
        stringList.add(strong);
        stringList.add(anxious);
        stringList.add(angry);
        stringList.add(scared);

        int counter = 1;

        for (String emotion : stringList) {
            Chip chip = (Chip) inflater.inflate(R.layout.chip_item, null, false);
            chip.setText(emotion);
            // The tag carries the emotion ID, but saving and loading use the chip's position, not
            // this tag.
            chip.setTag("" + counter);
            emotionsChipGroup.addView(chip);

            counter++;
        }
    }
}
