/*
 * Shows the finished report for one dream. It loads the dream's stored meaning into an editable
 * field and lays out its emotions, its top-level keywords and its child keywords (shown as motifs)
 * as chips. It saves the edited meaning when the button is pressed. onCreate opens a writable
 * database and reads dreamID and origin from the starting intent, then fills the field and builds
 * the three chip groups from queries on that dreamID. Tapping a keyword or motif chip opens an
 * ExampleDialog. Its applyText callback renames the matching keyword rows and rebuilds both
 * keyword groups from the database. The cursor, statement, sql and inflater fields are scratch
 * state that every query method reuses.
 */
package com.rennonor.dreamanalyzer;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rennonor.dreamanalyzer.database.DreamAnalyzerDBHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.LinkedList;
import java.util.List;

public class DreamOverview extends AppCompatActivity implements ExampleDialog.ExampleDialogListener
{
    // GUI controls
    private EditText meaning;

    // buttons
    private MaterialButton goToMainActivityButton;

    // labels
    private TextView emotionsLabel, keywordsLabel, motifsLabel;

    // chip groups
    private ChipGroup emotionsGroup, keywordsGroup, motifsGroup;

    // data fields
    private String dreamMeaning, sql;
    /**
     * listOfEmotions holds translated emotion names for display, and listOfKeywords holds the text
     * of top-level keywords only. createKeywordsGroup clears and refills listOfKeywords on each
     * rebuild.
     */
    private List<String> listOfEmotions, listOfKeywords;

    // database related
    private DreamAnalyzerDBHelper dbHelper;
    /**
     * Every query method reassigns this cursor and closes it before returning, so a later method
     * never inherits an open cursor.
     */
    private Cursor cursor;
    private SQLiteDatabase myDatabase;
    private int emotionIdIndex, dreamMeaningIndex, dreamID;

    // intent
    private Intent intent;
    private String origin;
    private LayoutInflater inflater;
    private SQLiteStatement statement;

    /**
     * Set by a keyword or motif chip's click handler just before the dialog opens. applyText reads
     * it to find the old keyword text and the chip to update.
     */
    private Chip currentChip;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_overview);

        meaning = findViewById(R.id.meaning);
        meaning.setImeOptions(EditorInfo.IME_ACTION_GO);
        meaning.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        meaning.setHint(getText(R.string._check_out_the_info_below) + "\n" + getText(R.string._click_here_to_type_in__) + "\n" + getText(R.string._go_to_main_page__));
        
        emotionsGroup = findViewById(R.id.emotionsGroup);
        keywordsGroup = findViewById(R.id.keywordsGroup);
        motifsGroup = findViewById(R.id.motifsGroup);
        
        emotionsLabel = findViewById(R.id.emotionsLabel);
        keywordsLabel = findViewById(R.id.keywordsLabel);
        motifsLabel = findViewById(R.id.motifsLabel);
        
        goToMainActivityButton = findViewById(R.id.gotItButton);
        goToMainActivityButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // dreamMeaning is never null here, because importDreamMeaning turns null into an
                // empty string and the TextWatcher only assigns String.valueOf results.
                // SQLiteStatement.bindString rejects null.
                sql = "UPDATE dreams SET dream_meaning = ? WHERE dream_id = ?";
                statement = myDatabase.compileStatement(sql);
                statement.bindString(1, dreamMeaning);
                statement.bindLong(2, dreamID);

                statement.execute();
                statement.close();

                // The flag defaults to true when the key is missing, so the info panel comes first
                // until InfoPanelActivity, given previousActivity "DreamOverview", sets
                // main_activity_initial_use to false.
                if (MainActivity.sharedPreferences.getBoolean("main_activity_initial_use", true))
                    intent = new Intent(getApplicationContext(), InfoPanelActivity.class);
                else
                    intent = new Intent(getApplicationContext(), MainActivity.class);

                intent.putExtra("previousActivity", "DreamOverview");
                // If the target activity is already in the task, the activities above it,
                // including this one, are cleared instead of being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        
        // get the dream ID passed with the intent
        dbHelper = new DreamAnalyzerDBHelper(this);
        myDatabase = dbHelper.getWritableDatabase();
        intent = getIntent();
        // -1 is used when the intent carries no dreamID, and every query below then filters on
        // dream_id=-1.
        dreamID = intent.getIntExtra("dreamID", -1);
        origin = intent.getStringExtra("origin");

        listOfEmotions = new LinkedList<>();
        listOfKeywords = new LinkedList<>();

        // This runs before the TextWatcher is attached, so its setText does not go through the
        // watcher. dreamMeaning is assigned directly from the database, and the watcher only
        // tracks later edits.
        importDreamMeaning();

        meaning.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                dreamMeaning = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        
        createEmotionsGroup();
        createKeywordsGroup();
        createMotifsGroup();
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
        // With no origin, a toast is shown and the screen stays open. Only origin
        // "DreamEditorActivity" allows the normal back navigation, and any other non-null origin
        // does nothing.
        if (origin == null)
            Toast.makeText(this, getText(R.string.you_cannot_go_back_to_the__), Toast.LENGTH_SHORT).show();
        else if (origin.equals("DreamEditorActivity"))
            super.onBackPressed();
    }

    private void importDreamMeaning()
    {
        // selecting the meaning corresponding to the dream
        cursor = myDatabase.rawQuery("SELECT dream_meaning FROM dreams WHERE dream_id=" + dreamID, null);
        // With no matching row, dreamMeaning keeps its old value, and when that is null it and the
        // field are set to an empty string, which the button can store.
        if (cursor.moveToFirst())
        {
            dreamMeaningIndex = cursor.getColumnIndex("dream_meaning");
            dreamMeaning = cursor.getString(dreamMeaningIndex);
        }
        cursor.close();

        if (dreamMeaning != null)
            meaning.setText(dreamMeaning);
        else
        {
            dreamMeaning = "";
            meaning.setText("");
        }
    }
    
    private void createEmotionsGroup()
    {
        // get the emotions IDs from the table dreams_emotions
        cursor = myDatabase.rawQuery("SELECT emotion_id FROM dreams_emotions WHERE dream_id=" + dreamID, null);
        // The column index is looked up once by name and reused for every row. IDs are read in
        // query row order, with no ORDER BY.
        emotionIdIndex = cursor.getColumnIndex("emotion_id");
        if (cursor.moveToFirst())
            do
            {
                addToListOfEmotions(cursor.getInt(emotionIdIndex));
            } while (cursor.moveToNext());
        cursor.close();

        inflater = LayoutInflater.from(this);
        // if user has chosen any emotion, add them to ChipGroup "emotions"
        if (listOfEmotions != null && !listOfEmotions.isEmpty())
        {
            for (String emotion : listOfEmotions)
            {
                Chip chipNew = (Chip) inflater.inflate(R.layout.chip_item, null, false);
                chipNew.setText(emotion);
                chipNew.setCheckable(false);
                chipNew.setClickable(false);
                emotionsGroup.addView(chipNew);
            }
            emotionsLabel.setVisibility(View.VISIBLE);
        }
        else // the user did not pick any emotion, the label is not needed
        {
            emotionsLabel.setVisibility(View.INVISIBLE);
            // Zeroing the layout-params height, together with INVISIBLE, keeps the empty label
            // from taking up vertical space.
            emotionsLabel.getLayoutParams().height = 0;
        }
    }

    private void addToListOfEmotions(int id)
    {
        // Maps stored emotion IDs 1 through 8 to localized names, for example 3 to the EXCITED
        // string. Any other ID adds nothing, so it produces no chip.
        if (id == 1)
            listOfEmotions.add((String) getText(R.string.HAPPY));
        else if (id == 2)
            listOfEmotions.add((String) getText(R.string.SAD));
        else if (id == 3)
            listOfEmotions.add((String) getText(R.string.EXCITED));
        else if (id == 4)
            listOfEmotions.add((String) getText(R.string.CONFUSED));
        else if (id == 5)
            listOfEmotions.add((String) getText(R.string.STRONG));
        else if (id == 6)
            listOfEmotions.add((String) getText(R.string.ANXIOUS));
        else if (id == 7)
            listOfEmotions.add((String) getText(R.string.ANGRY));
        else if (id == 8)
            listOfEmotions.add((String) getText(R.string.SCARED));
    }
    
    private void createKeywordsGroup()
    {
        keywordsGroup.removeAllViews(); // clear the group
        listOfKeywords.clear();

        // Only rows without a parent are top-level keywords, and ordering by keyword_id fixes the
        // chip order. Child rows are shown by createMotifsGroup.
        cursor = myDatabase.rawQuery("SELECT keyword_text FROM keywords WHERE dream_id= " + dreamID + " AND keyword_parent_id IS NULL ORDER BY keyword_id", null);
        if (cursor.moveToFirst())
            do
            {
                listOfKeywords.add(cursor.getString(cursor.getColumnIndex("keyword_text")));
            } while (cursor.moveToNext());
        cursor.close();
        
        inflater = LayoutInflater.from(this);
        // if there are any keywords, add them to ChipGroup "keywords"
        if (listOfKeywords != null && !listOfKeywords.isEmpty())
        {
            for (String str : listOfKeywords)
            {
                Chip chipNew = (Chip) inflater.inflate(R.layout.chip_item, null, false);
                chipNew.setText(str);
                chipNew.setCheckable(false);
                chipNew.setClickable(false);
                // View.setOnClickListener makes the view clickable again, so these chips respond
                // to taps despite the setClickable(false) above.
                chipNew.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        currentChip = (Chip) v;
                        openDialog(getText(R.string.keyword).toString(), currentChip.getText().toString());
                    }
                });
                keywordsGroup.addView(chipNew);
            }
            keywordsLabel.setVisibility(View.VISIBLE);
        }
        else // there are no keywords, the label is not needed
        {
            keywordsLabel.setVisibility(View.INVISIBLE);
            keywordsLabel.setHeight(0);
        }
    }

    private void createMotifsGroup()
    {
        motifsGroup.removeAllViews(); // clear the group

        // Counts child keyword rows per distinct text. For example, child rows SEA, SEA and HOUSE
        // give SEA with frequency 2 first, then HOUSE with 1. Ties are ordered by keyword_id.
        cursor = myDatabase.rawQuery(
                "SELECT COUNT(keyword_text) AS keyword_frequency, keyword_text " +
                "FROM keywords WHERE dream_id= " + dreamID + " AND keyword_parent_id IS NOT NULL " +
                "GROUP BY keyword_text " +
                "ORDER BY keyword_frequency DESC, keyword_id", null);
        if (cursor.moveToFirst())
        {
            inflater = LayoutInflater.from(this);
            do
            {
                Chip chipNew = (Chip) inflater.inflate(R.layout.chip_item, null, false);
                chipNew.setText(cursor.getString(cursor.getColumnIndex("keyword_text")));

                // if frequency is greater than 1, make the chip selected
                if (cursor.getInt(cursor.getColumnIndex("keyword_frequency")) > 1)
                    chipNew.setSelected(true);

                chipNew.setCheckable(false);
                chipNew.setClickable(false);
                chipNew.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        currentChip = (Chip) v;
                        openDialog(getText(R.string.theme).toString(), currentChip.getText().toString());
                    }
                });
                motifsGroup.addView(chipNew);
            } while (cursor.moveToNext());
            motifsLabel.setVisibility(View.VISIBLE);
        }
        else // there is no motifs, no need for the label
        {
            // Unlike the other two labels, this one keeps its height, so its space stays reserved.
            motifsLabel.setVisibility(View.INVISIBLE);
        }
        cursor.close();
    }

    public void openDialog(String editTextHint, String previousText)
    {
        // The hint says whether a keyword or a theme is being edited, and previousText pre-fills
        // the dialog with the chip's current text.
        ExampleDialog exampleDialog = new ExampleDialog(editTextHint, previousText);
        exampleDialog.show(getSupportFragmentManager(), "example dialog");
    }

    /**
     * The ExampleDialogListener callback that receives the dialog's text. Null or empty input only
     * shows a toast, and nothing is written.
     */
    @Override
    public void applyText(String text)
    {
        if (text != null && !text.equals(""))
        {
            // updating the keyword in database
            sql = "UPDATE keywords SET keyword_text = ? WHERE dream_id = ? AND keyword_text = ?";
            statement = myDatabase.compileStatement(sql);
            statement.bindString(1, text);
            statement.bindLong(2, dreamID);
            // The old text must be bound before currentChip.setText below replaces it, or the
            // WHERE clause would look for the new text.
            statement.bindString(3, currentChip.getText().toString());

            statement.execute();
            statement.close();

            // changing the text of previous keyword and refreshing the keywords and motifs ChipGroups
            currentChip.setText(text);
            // Both groups are rebuilt from the database so chip text, ordering and motif
            // frequencies reflect the rename.
            keywordsGroup.removeAllViews();
            createKeywordsGroup();
            motifsGroup.removeAllViews();
            createMotifsGroup();
        }
        else
            Toast.makeText(this, getText(R.string.cannot_save_blank_space_), Toast.LENGTH_LONG).show();
    }
}
