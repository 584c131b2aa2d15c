/*
 * Test helpers that launch the app's activities through Robolectric, follow the intents they
 * start, and seed or read the app's SQLite database and preferences directly. Tests usually call
 * hintsSeen or set single preference flags first, then launch or start a screen, and check results
 * with rows, longOf, chipTexts and chartValues. Database access goes through one cached
 * DreamAnalyzerDBHelper, rebuilt whenever the test application changes, so seeding with addDream
 * and addKeyword writes to the same file the activities read.
 */
package com.rennonor.dreamanalyzer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.rennonor.dreamanalyzer.database.DreamAnalyzerDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/** Starts the app's screens as Android does and reads what they stored. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences(MainActivity.SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Marks every hint as seen, as after a first walk through the app. */
    static void hintsSeen() {
        // commit writes synchronously, so the flags are stored before any activity launched next
        // reads them.
        prefs().edit().putBoolean("initial_use", false).putBoolean("dream_editor_initial_use", false)
                .putBoolean("keywords_activity_initial_use", false).putBoolean("keywords_analyzer_initial_use", false)
                .putBoolean("dream_overview_initial_use", false).putBoolean("main_activity_initial_use", false).commit();
    }

    /** Starts MainActivity from the launcher intent, as the host does. */
    static MainActivity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // setup runs create, start, post-create, resume and visible, so the returned activity has
        // its views laid out and its listeners set.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the caller's T must match it or the
        // assignment at the call site fails with ClassCastException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the given one asked for, checking that it is the expected one. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next screen that from started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Context helperContext;
    /**
     * Cached together with helperContext; Robolectric gives each test a new application object.
     */
    private static DreamAnalyzerDBHelper helper;

    /** One helper for each test's application, as the app's database lives there. */
    static SQLiteDatabase db() {
        // Compared by identity: a new application object means a new test, so the helper is
        // rebuilt for it.
        if (helperContext != context()) {
            helperContext = context();
            helper = new DreamAnalyzerDBHelper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    static String daysAgo(int days) {
        // ISO yyyy-MM-dd text of a UTC calendar day, the form these tests store in dream_time;
        // daysAgo(0) is today in UTC.
        return LocalDate.now(ZoneOffset.UTC).minusDays(days).toString();
    }

    /** Inserts a dream with its emotion ids and returns its id. */
    static long addDream(String text, String date, int... emotionIds) {
        SQLiteDatabase db = db();
        // dream_meaning starts as an empty string rather than NULL.
        db.execSQL("INSERT INTO dreams (dream_text, dream_time, dream_meaning) VALUES (?, ?, '')", new Object[]{text, date});
        // Relies on the row just inserted having the largest dream_id.
        long id = longOf("SELECT MAX(dream_id) FROM dreams");
        for (int emotionId : emotionIds) {
            db.execSQL("INSERT INTO dreams_emotions (dream_id, emotion_id) VALUES (?, ?)", new Object[]{id, emotionId});
        }
        return id;
    }

    static long addKeyword(long dreamId, Long parentId, String text) {
        // A null parentId binds SQL NULL and makes a top-level keyword; otherwise the row hangs
        // under that keyword's id.
        db().execSQL("INSERT INTO keywords (dream_id, keyword_parent_id, keyword_text) VALUES (?, ?, ?)",
                new Object[]{dreamId, parentId, text});
        return longOf("SELECT MAX(keyword_id) FROM keywords");
    }

    static long longOf(String sql, String... args) {
        try (Cursor cursor = db().rawQuery(sql, args)) {
            // Expects at least one row; the aggregate queries the tests pass always return one.
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /** Each row's columns joined with "|". */
    static List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A NULL column comes back from getString as null, which append writes as the
                    // text "null", giving rows such as "HOME|null".
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The values that reached the radar chart, read from the stand-in's private data field. */
    static List<Float> chartValues(Activity activity) throws ReflectiveOperationException {
        // getDeclaredField looks up the field named data declared in RadarChart itself; reflection
        // then reads whatever data was last handed to the chart.
        Field field = RadarChart.class.getDeclaredField("data");
        field.setAccessible(true);
        RadarData data = (RadarData) field.get(activity.findViewById(R.id.emotionsChart));
        List<Float> values = new ArrayList<>();
        // Only the first data set is read.
        for (RadarEntry entry : data.getDataSets().get(0).getEntries()) {
            values.add(entry.getValue());
        }
        return values;
    }

    static List<String> chipTexts(Activity activity, int groupId) {
        ChipGroup group = activity.findViewById(groupId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((Chip) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return context().getString(id);
    }
}
