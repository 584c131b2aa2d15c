/*
 * Turns a stored dream's text into one chip per distinct word and saves the words the user checks
 * as keywords. onCreate reads dream_text for the dreamID from the intent, normalizes it into an
 * ordered set of unique words, and builds the chip group. Each chip's close icon removes it from
 * the group. On save, every checked chip's text becomes a row in keywords. The user then goes to
 * the info panel or straight to KeywordsAnalyzer, depending on a SharedPreferences flag. Back
 * always returns to DreamEditorActivity for the same dream.
 */
package com.rennonor.dreamanalyzer;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rennonor.dreamanalyzer.database.DreamAnalyzerDBHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class KeywordsActivity extends AppCompatActivity
{
    // GUI controls
    private ChipGroup chipGroup;

    // buttons
    private MaterialButton saveAndStartAnalyzingButton;

    private SQLiteStatement statement;
    private SQLiteDatabase myDatabase;
    private DreamAnalyzerDBHelper dbHelper;
    private String sql, dreamText;
    private Cursor cursor;
    private int dreamTextIndex, dreamID;
    private LayoutInflater inflater;
    /**
     * LinkedHashSet keeps each word once, in order of first appearance, so chips follow the dream
     * text.
     */
    private Set<String> dreamTextDividedIntoWords;
    private List<String> selectedChipsText;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keywords);

        dbHelper = new DreamAnalyzerDBHelper(this);
        myDatabase = dbHelper.getWritableDatabase();
        intent = getIntent();
        dreamID = intent.getIntExtra("dreamID", -1);

        // get dream text from database
        cursor = myDatabase.rawQuery("SELECT * FROM dreams WHERE dream_id=" + dreamID, null);
        // The dreams row for dreamID must exist, because dream_text is read from the first row
        // without a further check.
        cursor.moveToFirst();
        dreamTextIndex = cursor.getColumnIndex("dream_text");
        dreamText = cursor.getString(dreamTextIndex);
        cursor.close();

        // set all the letters to uppercase and remove all non-whitespace and non-alphanumeric characters, after that divide the text into words at spaces and line breaks (once each)
        dreamTextDividedIntoWords = new LinkedHashSet<>(Arrays.asList(dreamText.toUpperCase().trim().replaceAll("[^\\p{L}\\p{Nd}\\s]", "").split("\\s")));

        chipGroup = findViewById(R.id.group);
        createAChipGroup(dreamTextDividedIntoWords);

        saveAndStartAnalyzingButton = findViewById(R.id.saveAndStartAnalyzing);
        saveAndStartAnalyzingButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveAndStartAnalyzing();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back does not call super. It starts DreamEditorActivity for this dream, and CLEAR_TOP
        // clears the activities above an existing editor instance in the task.
        intent = new Intent(getApplicationContext(), DreamEditorActivity.class);
        intent.putExtra("dreamID", dreamID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void createAChipGroup(Set<String> dreamTextDividedIntoWords)
    {
        inflater = LayoutInflater.from(this);

        for (String s : dreamTextDividedIntoWords)
        {
            // Splitting on single whitespace characters leaves empty pieces wherever they run
            // together, so these are skipped.
            if (!s.equals("") && !s.equals(" "))
            {
                Chip chip = (Chip) inflater.inflate(R.layout.chip_item, null, false);
                chip.setText(s.trim().toUpperCase());
                chip.setOnCloseIconClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // v is the chip whose close icon was tapped, so only that word disappears.
                        // A removed chip is no longer saved, even if it was checked.
                        chipGroup.removeView(v); // removing the specific chip from the chip group
                    }
                });
                chipGroup.addView(chip); // adding a newly created chip to the chip group
            }
        }
    }

    public void saveAndStartAnalyzing()
    {
        selectedChipsText = new LinkedList<>();
        selectedChipsText.clear();
        // collect the text of all checked chips
        for (int i = 0; i < chipGroup.getChildCount(); i++)
        {
            Chip chip = (Chip) chipGroup.getChildAt(i);
            if (chip.isChecked())
                selectedChipsText.add(chip.getText().toString());
        }

        if (!selectedChipsText.isEmpty())
        {
            // One INSERT per checked word, binding only dream_id and keyword_text. Because the
            // words came from a set, one save inserts each word at most once.
            for (String category : selectedChipsText)
            {
                sql = "INSERT INTO keywords (dream_id, keyword_text) VALUES (?, ?)";
                statement = myDatabase.compileStatement(sql);
                statement.bindLong(1, dreamID);
                statement.bindString(2, category);

                statement.execute();
                statement.close();
            }

            // The flag defaults to true when absent, so the first save goes to InfoPanelActivity.
            // With previousActivity "KeywordsActivity", that panel then leads to KeywordsAnalyzer
            // and clears this flag.
            if (MainActivity.sharedPreferences.getBoolean("keywords_analyzer_initial_use", true))
                intent = new Intent(getApplicationContext(), InfoPanelActivity.class);
            else
                intent = new Intent(getApplicationContext(), KeywordsAnalyzer.class);
            intent.putExtra("dreamID", dreamID);
            intent.putExtra("previousActivity", "KeywordsActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else
            Toast.makeText(this, getText(R.string.select_at_least_one__), Toast.LENGTH_LONG).show();
    }
}
