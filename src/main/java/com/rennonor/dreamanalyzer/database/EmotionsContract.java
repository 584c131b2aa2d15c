/*
 * Gives one spelling of the emotions table and column names for the schema in
 * DreamAnalyzerDBHelper and for queries; the private constructor blocks instances.
 */
package com.rennonor.dreamanalyzer.database;

import android.provider.BaseColumns;

public class EmotionsContract {

    private EmotionsContract() {
    }

    public final static class EmotionsEntry implements BaseColumns {
        /*
        * The table
        * */
        public final static String TABLE_EMOTIONS = "emotions";
        /*
        * The table columns:
        * COLUMN_EMOTION_ID: primary key
        * COLUMN_EMOTION_NAME: the emotion
        * */
        public final static String COLUMN_EMOTION_ID = "emotion_id";
        public final static String COLUMN_EMOTION_NAME = "emotion_name";
    }
}
