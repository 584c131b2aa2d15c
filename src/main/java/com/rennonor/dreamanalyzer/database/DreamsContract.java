package com.rennonor.dreamanalyzer.database;

import android.provider.BaseColumns;

/**
 * Holds names only. The private constructor prevents instances.
 */
public class DreamsContract {
    private DreamsContract() {
    }

    public static final class DreamsEntry implements BaseColumns {
        /*
        * The table
        * */
        public final static String TABLE_DREAMS = "dreams";
        /*
        * The table columns:
        * COLUMN_DREAM_ID: the primary key
        * COLUMN_DREAM_TEXT: the dream that I will analyze
        * COLUMN_DREAM_TIME: the date in YYYY-MM-DD format
        * COLUMN_DREAM_MEANING: the meaning of the dream
        * */
        public final static String COLUMN_DREAM_ID = "dream_id";
        public final static String COLUMN_DREAM_TEXT = "dream_text";
        /**
         * Text in YYYY-MM-DD form, filled with the insert date when no value is given.
         */
        public final static String COLUMN_DREAM_TIME = "dream_time";
        public final static String COLUMN_DREAM_MEANING = "dream_meaning";
    }
}
