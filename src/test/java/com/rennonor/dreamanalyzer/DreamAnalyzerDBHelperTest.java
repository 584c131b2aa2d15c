/*
 * Robolectric tests of DreamAnalyzerDBHelper's schema: a fresh install at version 4, and upgrades
 * from databases left at versions 1, 2 and 3. Each upgrade test writes an old-style dreams table
 * to the helper's file and sets its version before the first db() call. Opening the helper then
 * runs the upgrade over that file.
 */
package com.rennonor.dreamanalyzer;

import static com.rennonor.dreamanalyzer.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.rennonor.dreamanalyzer.database.DreamAnalyzerDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Job 13: the schema on a new install and the upgrade of older databases. */
@RunWith(RobolectricTestRunner.class)
public class DreamAnalyzerDBHelperTest {
    /** A database as an older version left it: the dreams table, with dream_meaning from version 2 on. */
    private static void leaveOlderDatabase(int version, String dreamsColumns, String values) {
        // Opens the same path the helper uses, so the helper later finds this file and its older
        // version.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context().getDatabasePath(DreamAnalyzerDBHelper.DATABASE_NAME), null);
        old.execSQL("CREATE TABLE dreams (dream_id INTEGER PRIMARY KEY AUTOINCREMENT, dream_text VARCHAR, dream_time TEXT DEFAULT (date('now'))" + dreamsColumns + ")");
        old.execSQL("INSERT INTO dreams VALUES (" + values + ")");
        // Sets SQLite's user_version, which the helper compares with its own version to decide
        // which upgrade steps run.
        old.setVersion(version);
        old.close();
    }

    @Test
    public void newInstallCreatesTheWholeSchema() {
        assertEquals(4, db().getVersion());
        assertEquals(Arrays.asList("dreams|table", "dreams_emotions|table", "emotions|table", "keywords|table", "user|table",
                        "v_dreams_emotions|view", "v_dreams_keywords|view"),
                rows("SELECT name, type FROM sqlite_master WHERE name NOT LIKE 'sqlite%' AND name NOT LIKE 'android%' ORDER BY name"));
        assertEquals(Arrays.asList("1|HAPPY", "2|SAD", "3|EXCITED", "4|CONFUSED", "5|STRONG", "6|ANXIOUS", "7|ANGRY", "8|SCARED"),
                rows("SELECT emotion_id, emotion_name FROM emotions ORDER BY emotion_id"));
        // COUNT of a column counts non-NULL values, so on the new, empty dreams table it is 0.
        assertEquals(Collections.singletonList("0"), rows("SELECT COUNT(dream_meaning) FROM dreams"));
    }

    @Test
    public void olderDatabasesAreUpgradedStepByStepKeepingTheirDreams() {
        leaveOlderDatabase(1, "", "7, 'Flying', '2020-01-02'");
        assertEquals(4, db().getVersion());
        // The trailing "|" means dream_meaning was added and filled with an empty string, not
        // NULL, which rows would print as "null".
        assertEquals(Collections.singletonList("7|Flying|2020-01-02|"), rows("SELECT * FROM dreams"));
        // The user table exists after the upgrade and is empty.
        assertEquals(0, longOf("SELECT COUNT(*) FROM user"));
    }

    @Test
    public void versionTwoKeepsTheStoredMeanings() {
        leaveOlderDatabase(2, ", dream_meaning VARCHAR", "7, 'Flying', '2020-01-02', 'Freedom'");
        assertEquals(4, db().getVersion());
        assertEquals(Collections.singletonList("7|Flying|2020-01-02|Freedom"), rows("SELECT * FROM dreams"));
    }

    @Test
    public void versionThreeRunsOnlyTheLastStep() {
        leaveOlderDatabase(3, ", dream_meaning VARCHAR", "7, 'Flying', '2020-01-02', 'Freedom'");
        assertEquals(4, db().getVersion());
        assertEquals(Collections.singletonList("7|Flying|2020-01-02|Freedom"), rows("SELECT * FROM dreams"));
        assertEquals(0, longOf("SELECT COUNT(*) FROM user"));
    }
}
