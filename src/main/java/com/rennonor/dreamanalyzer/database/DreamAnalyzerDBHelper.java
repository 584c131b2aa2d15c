/*
 * Defines the app's SQLite schema and keeps it current through SQLiteOpenHelper's callbacks. On a
 * device with no database, onCreate builds the dreams, emotions, dreams_emotions and keywords
 * tables and two views, seeds eight emotions, then runs the three upgrade steps so a fresh install
 * ends at version 4. On an older stored version, onUpgrade runs only the steps above that version.
 * onOpen turns on foreign key enforcement for each connection so the ON DELETE CASCADE rules take
 * effect.
 */
package com.rennonor.dreamanalyzer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennonor.dreamanalyzer.database.DreamsContract.DreamsEntry;
import com.rennonor.dreamanalyzer.database.DreamsEmotionsContract.DreamsEmotionsEntry;
import com.rennonor.dreamanalyzer.database.EmotionsContract.EmotionsEntry;
import com.rennonor.dreamanalyzer.database.KeywordsContract.KeywordsEntry;
import com.rennonor.dreamanalyzer.database.UserContract.UserEntry;
import com.rennonor.dreamanalyzer.database.VDreamsEmotionsContract.VDreamsEmotionsEntry;
import com.rennonor.dreamanalyzer.database.VDreamsKeywordsContract.VDreamsKeywordsEntry;

/**
 * Each activity shown creates its own helper in onCreate and closes it in onDestroy.
 */
public class DreamAnalyzerDBHelper extends SQLiteOpenHelper {
     /*
    * DATABASE_VERSION is used to check if the database needs to
    * be updated (tables are created, some are deleted, some
    * values are added etc.)
    * */
    public static final int DATABASE_VERSION = 4;
    /**
     * The name of the database file in the app's database directory.
     */
    public static final String DATABASE_NAME = "dream_analyzer";

    /**
     * Passing null for the factory gives default cursors; the file is not opened until
     * getWritableDatabase or getReadableDatabase is called.
     */
    public DreamAnalyzerDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // When an insert leaves out dream_time, SQLite's date('now') stores the current UTC date
        // as YYYY-MM-DD text; AUTOINCREMENT keeps deleted ids from being reused.
        sqLiteDatabase.execSQL("CREATE TABLE " + DreamsEntry.TABLE_DREAMS + " (" +
                DreamsEntry.COLUMN_DREAM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DreamsEntry.COLUMN_DREAM_TEXT + " VARCHAR, " +
                DreamsEntry.COLUMN_DREAM_TIME + " TEXT DEFAULT (date('now')));");

        // No AUTOINCREMENT here, because the seed rows below set the ids themselves.
        sqLiteDatabase.execSQL("CREATE TABLE " + EmotionsEntry.TABLE_EMOTIONS + " (" +
                EmotionsEntry.COLUMN_EMOTION_ID + " INTEGER PRIMARY KEY, " +
                EmotionsEntry.COLUMN_EMOTION_NAME + " VARCHAR);");

        // Links dreams to emotions; deleting a dream or an emotion also deletes its link rows,
        // once foreign keys are on.
        sqLiteDatabase.execSQL("CREATE TABLE " + DreamsEmotionsEntry.TABLE_DREAMS_EMOTIONS + " (" +
                DreamsEmotionsEntry.COLUMN_DREAM_EMOTION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DreamsEmotionsEntry.COLUMN_DREAM_ID + " INTEGER, " +
                DreamsEmotionsEntry.COLUMN_EMOTION_ID + " INTEGER, " +
                "CONSTRAINT fk_dreams " +
                "FOREIGN KEY (" + DreamsEmotionsEntry.COLUMN_DREAM_ID + ") REFERENCES " + DreamsEntry.TABLE_DREAMS + "(" + DreamsEntry.COLUMN_DREAM_ID + ") ON DELETE CASCADE, " +
                "CONSTRAINT fk_emotions FOREIGN KEY (" + DreamsEmotionsEntry.COLUMN_EMOTION_ID + ") REFERENCES " + EmotionsEntry.TABLE_EMOTIONS + "(" + EmotionsEntry.COLUMN_EMOTION_ID + ") ON DELETE CASCADE);");

        /*
        * Keywords columns:
        * keyword_id: the id of the keyword
        * dream_id: the id of the dream that the keyword comes from; FOREIGN KEY
        * keyword_parent_id: foreign key of the initial keyword extracted from the dream
        * keyword_text: text of the keyword
        * */
        sqLiteDatabase.execSQL("CREATE TABLE "+ KeywordsEntry.TABLE_KEYWORDS + " (" +
                KeywordsEntry.COLUMN_KEYWORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KeywordsEntry.COLUMN_DREAM_ID + " INTEGER, " +
                KeywordsEntry.COLUMN_KEYWORD_PARENT_ID + " INTEGER, " +
                KeywordsEntry.COLUMN_KEYWORD_TEXT + " VARCHAR, " +
                "CONSTRAINT fk_dreams " +
                "FOREIGN KEY (" + KeywordsEntry.COLUMN_DREAM_ID + ") REFERENCES " + DreamsEntry.TABLE_DREAMS + "(" + DreamsEntry.COLUMN_DREAM_ID + ") ON DELETE CASCADE, " +
                "CONSTRAINT fk_keywords FOREIGN KEY (" + KeywordsEntry.COLUMN_KEYWORD_PARENT_ID + ") REFERENCES " + KeywordsEntry.TABLE_KEYWORDS + "(" + KeywordsEntry.COLUMN_KEYWORD_ID + ") ON DELETE CASCADE);");

        /*
        * These are views (virtual tables). I use them to help me link tables
        * */
        sqLiteDatabase.execSQL("CREATE VIEW IF NOT EXISTS " + VDreamsEmotionsEntry.VIEW_V_DREAMS_EMOTIONS + " AS SELECT " +
                DreamsEntry.COLUMN_DREAM_TIME + ", " +
                EmotionsEntry.TABLE_EMOTIONS + "." + VDreamsEmotionsEntry.COLUMN_EMOTION_NAME +
                " FROM " + DreamsEmotionsEntry.TABLE_DREAMS_EMOTIONS +
                " LEFT JOIN " + DreamsEntry.TABLE_DREAMS + " ON " + DreamsEmotionsEntry.TABLE_DREAMS_EMOTIONS + "." + DreamsEmotionsEntry.COLUMN_DREAM_ID + " = " + DreamsEntry.TABLE_DREAMS + "." + DreamsEntry.COLUMN_DREAM_ID +
                " LEFT JOIN " + EmotionsEntry.TABLE_EMOTIONS + " ON " + DreamsEmotionsEntry.TABLE_DREAMS_EMOTIONS + "." + DreamsEmotionsEntry.COLUMN_EMOTION_ID + " = " + EmotionsEntry.TABLE_EMOTIONS + "." + EmotionsEntry.COLUMN_EMOTION_ID + ";");

        // Pairs each keyword's text with its dream's date, including both top-level keywords and
        // ones entered under a parent; the LEFT JOIN keeps a keyword whose dream row is missing,
        // with a null date.
        sqLiteDatabase.execSQL("CREATE VIEW IF NOT EXISTS " + VDreamsKeywordsEntry.VIEW_V_DREAMS_KEYWORDS + " AS SELECT " +
                DreamsEntry.COLUMN_DREAM_TIME + ", " +
                KeywordsEntry.TABLE_KEYWORDS + "." + VDreamsKeywordsEntry.COLUMN_KEYWORD_TEXT +
                " FROM " + KeywordsEntry.TABLE_KEYWORDS +
                " LEFT JOIN " + DreamsEntry.TABLE_DREAMS + " ON " + KeywordsEntry.TABLE_KEYWORDS + "." + KeywordsEntry.COLUMN_DREAM_ID + " = " + DreamsEntry.TABLE_DREAMS + "." + DreamsEntry.COLUMN_DREAM_ID + ";");

        /*
        * Here I add all the emotions I need for the app
        * */
        ContentValues value = new ContentValues();
        // Emotion ids 1 to 8 are fixed here, and dreams_emotions rows refer to them by these
        // numbers.
        value.put(EmotionsEntry.COLUMN_EMOTION_ID, 1);
        value.put(EmotionsEntry.COLUMN_EMOTION_NAME, "HAPPY");
        sqLiteDatabase.insert(EmotionsEntry.TABLE_EMOTIONS, null, value);
        value.clear();

        value.put(EmotionsEntry.COLUMN_EMOTION_ID, 2);
        value.put(EmotionsEntry.COLUMN_EMOTION_NAME, "SAD");
        sqLiteDatabase.insert(EmotionsEntry.TABLE_EMOTIONS, null, value);
        value.clear();

        value.put(EmotionsEntry.COLUMN_EMOTION_ID, 3);
        value.put(EmotionsEntry.COLUMN_EMOTION_NAME, "EXCITED");
        sqLiteDatabase.insert(EmotionsEntry.TABLE_EMOTIONS, null, value);
        value.clear();

        value.put(EmotionsEntry.COLUMN_EMOTION_ID, 4);
        value.put(EmotionsEntry.COLUMN_EMOTION_NAME, "CONFUSED");
        sqLiteDatabase.insert(EmotionsEntry.TABLE_EMOTIONS, null, value);
        value.clear();

        value.put(EmotionsEntry.COLUMN_EMOTION_ID, 5);
        value.put(EmotionsEntry.COLUMN_EMOTION_NAME, "STRONG");
        sqLiteDatabase.insert(EmotionsEntry.TABLE_EMOTIONS, null, value);
        value.clear();

        value.put(EmotionsEntry.COLUMN_EMOTION_ID, 6);
        value.put(EmotionsEntry.COLUMN_EMOTION_NAME, "ANXIOUS");
        sqLiteDatabase.insert(EmotionsEntry.TABLE_EMOTIONS, null, value);
        value.clear();

        value.put(EmotionsEntry.COLUMN_EMOTION_ID, 7);
        value.put(EmotionsEntry.COLUMN_EMOTION_NAME, "ANGRY");
        sqLiteDatabase.insert(EmotionsEntry.TABLE_EMOTIONS, null, value);
        value.clear();

        value.put(EmotionsEntry.COLUMN_EMOTION_ID, 8);
        value.put(EmotionsEntry.COLUMN_EMOTION_NAME, "SCARED");
        sqLiteDatabase.insert(EmotionsEntry.TABLE_EMOTIONS, null, value);

        // Running the upgrade steps here keeps a fresh install's schema the same as an upgraded
        // one; the UPDATE in upgradeFrom2To3 touches no rows because the dreams table is still
        // empty.
        upgradeFrom1To2(sqLiteDatabase);
        upgradeFrom2To3(sqLiteDatabase);
        upgradeFrom3To4(sqLiteDatabase);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL("PRAGMA foreign_keys=ON");
    }

    /**
     * Example: a stored version of 2 skips upgradeFrom1To2 and runs upgradeFrom2To3 and then
     * upgradeFrom3To4.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Steps run in order, each only if the stored version is below its target. Version 1 runs
        // them all.
        if (oldVersion < 2) {
            upgradeFrom1To2(sqLiteDatabase);
        }
        if (oldVersion < 3) {
            upgradeFrom2To3(sqLiteDatabase);
        }
        if (oldVersion < 4) {
            upgradeFrom3To4(sqLiteDatabase);
        }
    }

    /**
     * ADD COLUMN leaves dream_meaning null in existing rows; the next step fills them.
     */
    private void upgradeFrom1To2(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + DreamsEntry.TABLE_DREAMS + " ADD COLUMN " + DreamsEntry.COLUMN_DREAM_MEANING + " VARCHAR;");
    }

    /**
     * Must run after upgradeFrom1To2, since the column it updates is added there.
     */
    private void upgradeFrom2To3(SQLiteDatabase sqLiteDatabase) {
        // Sets dream_meaning to an empty string in every row that has none, keeping any value
        // already present.
        sqLiteDatabase.execSQL("UPDATE " + DreamsEntry.TABLE_DREAMS + " SET " + DreamsEntry.COLUMN_DREAM_MEANING + " = '' WHERE " + DreamsEntry.COLUMN_DREAM_MEANING + " IS NULL;");
    }


    /**
     * Creates the user table for the password security.
     */
    private void upgradeFrom3To4(SQLiteDatabase db) {
        // Plain CREATE TABLE fails if the table already exists, so each path runs this step once.
        // PasswordManager inserts one row of password, question and answer here.
        db.execSQL("CREATE TABLE " + UserEntry.TABLE_USER + " (" +
                UserEntry.COLUMN_PASSWORD + " VARCHAR, " +
                UserEntry.COLUMN_SECURITY_QUESTION + " VARCHAR, " +
                UserEntry.COLUMN_SECURITY_ANSWER + " VARCHAR);");
    }
}
