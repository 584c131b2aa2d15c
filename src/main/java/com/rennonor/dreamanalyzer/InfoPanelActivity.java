/*
 * Shows a one-time guidance screen between the steps of the dream workflow. The previousActivity
 * extra picks both the text to show and the activity to open next, and the dreamID extra is passed
 * on unchanged. Pressing the button clears the SharedPreferences flag for the screen about to be
 * shown, so callers that check that flag skip this panel afterward, and then starts the chosen
 * activity. Back navigation is blocked while the panel is open.
 */
package com.rennonor.dreamanalyzer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class InfoPanelActivity extends AppCompatActivity
{
    // GUI controls
    private TextView infoText;

    // buttons
    private Button gotItButton;

    // intent
    private Intent intent;
    private String previousActivity;
    /**
     * Defaults to -1 when the starting intent has no dreamID, and that value is forwarded as is.
     */
    private int dreamID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_panel);

        infoText = findViewById(R.id.infoText);
        gotItButton = findViewById(R.id.gotItButton);

        intent = getIntent();
        dreamID = intent.getIntExtra("dreamID", -1);
        previousActivity = intent.getStringExtra("previousActivity");

        // setText replaces the intent field with a new intent for the next screen, so it must run
        // before addFlags and the button handler use that field.
        setText(previousActivity);
        // The flag goes on the destination intent chosen by setText. If that activity is already
        // in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        gotItButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // turning off the flag so this info panel is not shown again
                turnOffTheInfoPanel(previousActivity);

                intent.putExtra("dreamID", dreamID);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        Toast.makeText(this, getText(R.string.you_cannot_go_back_while_the_hint_is_opened), Toast.LENGTH_SHORT).show();
    }

    private void setText(String string)
    {
        switch (string)
        {
            // Each case sets the explanation text, joining string resources with blank lines
            // between them, and chooses the next activity. For example, "KeywordsActivity" shows
            // the free-association instructions and leads to KeywordsAnalyzer.
            case "initialUse":
                this.infoText.setText(getText(R.string.welcome_to_freud__) + "\n\n"
                        + getText(R.string.the_same_dream__) + "\n\n"
                        + getText(R.string.everyone_has_to__) + "\n\n"
                        + getText(R.string.dreams_often_hide__) + "\n\n"
                        + getText(R.string.they_manifest_themselves__) + "\n\n"
                        + getText(R.string.discover_your_unique_meanings__));
                intent = new Intent(getApplicationContext(), MainActivity.class);
                break;

            case "MainActivity":
                this.infoText.setText(getText(R.string.this_is_your_first_step__) + "\n\n"
                        + getText(R.string.add_dreams_content__) + "\n\n"
                        + getText(R.string.be_thorough__) + "\n\n"
                        + getText(R.string.the_most_unusual_details__) + "\n\n"
                        + getText(R.string.after_you_are_done__));
                intent = new Intent(getApplicationContext(), DreamEditorActivity.class);
                break;

            case "DreamEditorActivity":
                this.infoText.setText(getText(R.string.all_the_words__) + "\n\n"
                        + getText(R.string.select_the_most_important__) + "\n\n"
                        + getText(R.string.by_analyzing__));
                intent = new Intent(getApplicationContext(), KeywordsActivity.class);
                break;

            case "KeywordsActivity":
                this.infoText.setText(getText(R.string.the_next_few_panels__) + "\n\n"
                        + getText(R.string.type_in_the_first__) + "\n\n"
                        + getText(R.string.in_psychoanalysis__) + "\n\n"
                        + getText(R.string.these_free_associations__) + "\n\n"
                        + getText(R.string.you_have_60_seconds__) + "\n\n"
                        + getText(R.string.dont_overthink));
                intent = new Intent(getApplicationContext(), KeywordsAnalyzer.class);
                break;

            case "KeywordsAnalyzer":
                this.infoText.setText(getText(R.string.now__) + "\n\n"
                        + getText(R.string.the_next_panel__) + "\n\n"
                        + getText(R.string.they_often_reveal__) + "\n\n"
                        + getText(R.string.why_do_these__) + "\n\n"
                        + getText(R.string.only_you__) + "\n\n"
                        + getText(R.string.if_you_can__));
                intent = new Intent(getApplicationContext(), DreamOverview.class);
                break;

            case "DreamOverview":
                this.infoText.setText(getText(R.string.congratulations_) + "\n\n"
                        + getText(R.string.the_report_on__) + "\n\n"
                        + getText(R.string.there_you_can__) + "\n\n"
                        + getText(R.string.dreams_are_often__) + "\n\n"
                        + getText(R.string.ask_yourself__) + "\n\n"
                        + getText(R.string.or_simply__));
                intent = new Intent(getApplicationContext(), MainActivity.class);
                break;

            // An unrecognized previousActivity shows only a contact message and leaves the intent
            // field as the one this activity was started with.
            default:
                this.infoText.setText(getText(R.string.contact_us__));
                break;
        }
    }

    private void turnOffTheInfoPanel(String string)
    {
        // Each case clears the flag for the destination setText chose. For example,
        // "KeywordsAnalyzer" leads to DreamOverview and clears dream_overview_initial_use, and
        // "DreamOverview" leads to MainActivity and clears main_activity_initial_use.
        switch (string)
        {
            case "initialUse":
                // commit writes the preference synchronously. Its boolean result is ignored.
                MainActivity.sharedPreferences.edit().putBoolean("initial_use", false).commit();
                break;

            case "MainActivity":
                MainActivity.sharedPreferences.edit().putBoolean("dream_editor_initial_use", false).commit();
                break;

            case "DreamEditorActivity":
                MainActivity.sharedPreferences.edit().putBoolean("keywords_activity_initial_use", false).commit();
                break;

            case "KeywordsActivity":
                MainActivity.sharedPreferences.edit().putBoolean("keywords_analyzer_initial_use", false).commit();
                break;

            case "KeywordsAnalyzer":
                MainActivity.sharedPreferences.edit().putBoolean("dream_overview_initial_use", false).commit();
                break;

            case "DreamOverview":
                MainActivity.sharedPreferences.edit().putBoolean("main_activity_initial_use", false).commit();
                break;

            default:
                this.infoText.setText(getText(R.string.contact_us__));
                break;
        }
    }
}
