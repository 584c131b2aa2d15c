package com.rennonor.dreamanalyzer;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rennonor.dreamanalyzer.database.DreamAnalyzerDBHelper;
import com.rennonor.dreamanalyzer.database.KeywordsContract.KeywordsEntry;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows each top-level keyword of one dream in turn and stores the keywords the user derives from
 * it, allowing 60 seconds per keyword.
 */
public class KeywordsAnalyzer extends AppCompatActivity {
    private MaterialButton add;
    private TextInputEditText textInputEditText;
    private TextView keywordToAnalyze;
    private String parentKeywordText;
    private int parentKeywordId;
    private int dreamID;
    private String sql;
    private SQLiteStatement statement;
    private DreamAnalyzerDBHelper dbHelper;
    private SQLiteDatabase myDatabase;
    private Cursor cursor;
    private Intent intent;
    private List<Integer> listOfParentKeywords;
    private int linkedListParentKeywordIndex;
    private TextView timer;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keywords_analyzer);


        /*
        * I need to display the parent keyword to the user, and allow him a max of 60 seconds to input
        * the keywords derived from that parent keyword. After that, I take the keywords (if available)
        * and go to the next parent keyword, if there are parent keywords available in the
        * List<Integer> listOfParentKeywords. I iterate through them with an index from 0 until
        * the parent keywords are exhausted.
        * */
        add = findViewById(R.id.add);
        textInputEditText = findViewById(R.id.input);
        keywordToAnalyze = findViewById(R.id.keywordToAnalyze);
        timer = findViewById(R.id.timer);

        dbHelper = new DreamAnalyzerDBHelper(this);
        myDatabase = dbHelper.getWritableDatabase();

        intent = getIntent();
        dreamID = intent.getIntExtra("dreamID", -1);

        listOfParentKeywords = new LinkedList<>();
        // Rows with a null parent id are the dream's top-level keywords. Their ids, in query
        // order, are the sequence this screen walks through.
        cursor = myDatabase.rawQuery("SELECT * FROM keywords WHERE dream_id=" + dreamID + " AND " + KeywordsEntry.COLUMN_KEYWORD_PARENT_ID + " IS NULL", null);

        if(cursor.moveToFirst()){
            do{
                listOfParentKeywords.add(cursor.getInt(cursor.getColumnIndex(KeywordsEntry.COLUMN_KEYWORD_ID)));
            }while (cursor.moveToNext());
        }
        cursor.close();

        // Must be set before getParentKeywordFromDatabase runs, because that method reads the
        // entry at this index.
        linkedListParentKeywordIndex = 0;

        getParentKeywordFromDatabase();
        startTimer();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                * I check if the field is empty
                * I explode the keywords into a String array
                * I delete any punctuation signs
                * I insert the keywords into the database
                * */
                String text = textInputEditText.getText().toString().toUpperCase().trim().replaceAll("[^\\p{L}\\p{Nd}\\s]", "");
                // Spaces and line breaks both divide words. Repeated ones produce empty strings
                // here, e.g. "A  B" splits into "A", "", "B". The loop below skips them.
                String[] keywords_array = text.split("\\s");
                for (String s : keywords_array){
                    if (s.equals(" ") || s.equals("")){
                        /*
                        * Empty space
                        * */
                    } else{
                        sql = "INSERT INTO keywords (" +
                                KeywordsEntry.COLUMN_DREAM_ID + ", " +
                                KeywordsEntry.COLUMN_KEYWORD_TEXT + ", " +
                                KeywordsEntry.COLUMN_KEYWORD_PARENT_ID +
                                ") VALUES (?, ?, ?)";
                        statement = myDatabase.compileStatement(sql);
                        statement.bindLong(1, dreamID);
                        statement.bindString(2, s.trim());
                        // Linking each derived keyword to the parent shown keeps it out of the
                        // top-level query in onCreate.
                        statement.bindLong(3, parentKeywordId);
                        statement.execute();
                        statement.close();
                    }
                }
                // The index advances on every click, even with empty input, so a parent with
                // nothing typed is still left behind.
                linkedListParentKeywordIndex+=1;
                if(linkedListParentKeywordIndex<listOfParentKeywords.size()){
                    getParentKeywordFromDatabase();
                    // The old countdown is cancelled first so only one timer updates the label and
                    // triggers the automatic submit.
                    countDownTimer.cancel();
                    startTimer();
                } else{
                    countDownTimer.cancel();
                    // The preference defaults to true, so the info panel opens instead of the
                    // overview until the flag is set to false.
                    if(MainActivity.sharedPreferences.getBoolean("dream_overview_initial_use", true)){
                        /*
                        * Opens the new activity, which explains how to use the Dream Overview feature
                        * */
                        intent = new Intent(getApplicationContext(), InfoPanelActivity.class);
                    } else{
                        intent = new Intent(getApplicationContext(), DreamOverview.class);
                    }
                    intent.putExtra("dreamID", dreamID);
                    intent.putExtra("previousActivity", "KeywordsAnalyzer");
                    /*
                    * The "FLAG_ACTIVITY_CLEAR_TOP" flag will make sure that all the activities showed
                    * after the opened activity will be destroyed when going back
                    * */
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A countdown left running would submit and open the next screen after this one is gone.
        countDownTimer.cancel();
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is blocked while keywords are being entered. Only a message is shown.
        Toast.makeText(this, this.getText(R.string.you_cannot_go_back__), Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the keyword at the current index, shows its text and clears the input. The index must
     * be within listOfParentKeywords.
     */
    private void getParentKeywordFromDatabase(){
        cursor = myDatabase.rawQuery("SELECT * FROM keywords WHERE dream_id=" + dreamID + " AND " + KeywordsEntry.COLUMN_KEYWORD_ID + "=" + listOfParentKeywords.get(linkedListParentKeywordIndex), null);
        if(cursor.moveToFirst()){
            parentKeywordText = cursor.getString(cursor.getColumnIndex(KeywordsEntry.COLUMN_KEYWORD_TEXT));
            parentKeywordId = cursor.getInt(cursor.getColumnIndex(KeywordsEntry.COLUMN_KEYWORD_ID));
            keywordToAnalyze.setText(parentKeywordText);
            textInputEditText.getText().clear();
        }
        cursor.close();
    }

    private void startTimer(){
        final int seconds = 60;
        timer.setText(Integer.toString(seconds));
        // Counts down 60 seconds in 1 second ticks. Integer division drops the fraction, so 59 400
        // ms left shows 59.
        countDownTimer = new CountDownTimer(seconds*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timer.setText(Long.toString(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When time runs out, the current input is submitted exactly as a button press
                // would.
                add.callOnClick();
            }
        }.start();
    }
}
