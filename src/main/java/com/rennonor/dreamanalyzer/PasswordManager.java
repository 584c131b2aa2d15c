/*
 * Collects a new password and a security question and answer over several taps of one button, then
 * stores all three in the user table and returns to MainActivity. onCreate reads the "purpose"
 * extra and, for "settingUpPasswordFirstTime", sets the opening prompt and the first step. Each
 * click checks the current step, reads the field, changes the prompt, clears the input and moves
 * to the next step, so the entries are held in fields between clicks. A mismatched retype keeps
 * the same step, so the user tries again. The final step inserts one row.
 */
package com.rennonor.dreamanalyzer;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rennonor.dreamanalyzer.database.DreamAnalyzerDBHelper;
import com.rennonor.dreamanalyzer.database.UserContract.UserEntry;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class PasswordManager extends AppCompatActivity {
    /*
    * Walks the user step by step through entering a password, retyping it,
    * and setting up a security question and answer for password recovery.
    * */
    private MaterialButton submit;
    private DreamAnalyzerDBHelper dbHelper;
    private SQLiteDatabase myDatabase;
    private String sql;
    private SQLiteStatement statement;
    private Intent intent;
    private TextInputEditText input;
    private Cursor cursor;
    private TextView explanation;
    /**
     * Set once from the launch intent; it decides the opening prompt and step, and whether the
     * back button is allowed to leave.
     */
    private String purpose;
    /**
     * The question, answer and password are kept here between clicks and only written to the
     * database at the final step.
     */
    private String securityQuestion;
    private String securityAnswer;
    private String password;
    /**
     * The current stage name; the click listener compares it against five fixed strings, and a
     * value matching none of them makes a click do nothing.
     */
    private String step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);

        submit = findViewById(R.id.submit);
        input = findViewById(R.id.input);
        explanation = findViewById(R.id.explanation);

        dbHelper = new DreamAnalyzerDBHelper(this);
        // A writable handle is needed because the last step inserts into the user table.
        myDatabase = dbHelper.getWritableDatabase();
        /*
        * The "purpose" extra tells why this activity was opened.
        * */

        intent = getIntent();
        purpose = intent.getStringExtra("purpose");
        // Only this purpose sets a starting step and prompt here.
        if(purpose.equals("settingUpPasswordFirstTime")){
            explanation.setText("Enter the password for the app");
            step = "enteringPassword";
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is enteringPassword, retypingPassword, settingUpSecurityQuestion,
                // settingUpSecurityAnswer, retypingSecurityAnswer; each branch clears the field so
                // the next entry starts empty.
                if (step.equals("enteringPassword")) {
                    password = input.getText().toString();
                    explanation.setText("Retype the password");
                    input.getText().clear();
                    step = "retypingPassword";
                } else if(step.equals("retypingPassword")){
                    // The comparison is exact, so case and spaces count; on a mismatch the step is
                    // unchanged and the next tap compares again against the first entry.
                    if(password.equals(input.getText().toString())){
                        explanation.setText("Type in the security question for password recovery.");
                        input.getText().clear();
                        step = "settingUpSecurityQuestion";
                    } else {
                        input.getText().clear();
                        Toast.makeText(getApplicationContext(), "Password is not correct!", Toast.LENGTH_SHORT).show();
                    }

                } else if (step.equals("settingUpSecurityQuestion")){
                    securityQuestion = input.getText().toString();
                    // The question is shown in the prompt so the user can see what they are
                    // answering.
                    explanation.setText("Type in the answer to the following question: " + securityQuestion);
                    input.getText().clear();
                    step = "settingUpSecurityAnswer";
                } else if (step.equals("settingUpSecurityAnswer")){
                    securityAnswer = input.getText().toString();
                    explanation.setText("Retype the answer");
                    input.getText().clear();
                    step = "retypingSecurityAnswer";
                } else if(step.equals("retypingSecurityAnswer")){
                    // Same retype check as the password; only a match reaches the insert.
                    if(securityAnswer.equals(input.getText().toString())){
                        // The three values are bound as parameters, so quotes or other SQL
                        // characters in the text are stored as typed.
                        sql = "INSERT INTO " + UserEntry.TABLE_USER + " (" + UserEntry.COLUMN_PASSWORD + ", " +
                                UserEntry.COLUMN_SECURITY_QUESTION + ", " + UserEntry.COLUMN_SECURITY_ANSWER + ") VALUES (?, ?, ?)";
                        statement = myDatabase.compileStatement(sql);
                        statement.bindString(1, password);
                        statement.bindString(2, securityQuestion);
                        statement.bindString(3, securityAnswer);
                        statement.execute();
                        Toast.makeText(getApplicationContext(), "???", Toast.LENGTH_LONG).show();
                        intent = new Intent(getApplicationContext(), MainActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task,
                        // the activities above it, this one included, are finished.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        input.getText().clear();
                        Toast.makeText(getApplicationContext(), "Password is not correct!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the database opened in onCreate.
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen for every purpose but "accessingApplicationWithPassword".
        if(purpose.equals("accessingApplicationWithPassword")){
            /*
            * If the user is not meant to be able to go back here, then nothing will happen.
            * */
        } else {
            super.onBackPressed();
        }
    }
}
