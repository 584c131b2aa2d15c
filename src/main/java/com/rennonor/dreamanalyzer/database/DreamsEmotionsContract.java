package com.rennonor.dreamanalyzer.database;

import android.provider.BaseColumns;

/**
 * Names for the link table that pairs dreams with emotions. Its rows cascade away when either side
 * is deleted.
 */
public class DreamsEmotionsContract {
    private DreamsEmotionsContract() {
    }

    public final static class DreamsEmotionsEntry implements BaseColumns {
        /*
         * The table
         * */
        public final static String TABLE_DREAMS_EMOTIONS = "dreams_emotions";
        /*
         * The table columns:
         * COLUMN_DREAM_EMOTION_ID: primary key
         * COLUMN_DREAM_ID: foreign key that connects to DreamsEntry.COLUMN_DREAM_ID
         * COLUMN_EMOTION_ID: foreign key that connects EmotionsEntry.COLUMN_EMOTION_ID
         * */
        public final static String COLUMN_DREAM_EMOTION_ID = "dream_emotion_id";
        /**
         * Same column name as in dreams, which the view joins on.
         */
        public final static String COLUMN_DREAM_ID = "dream_id";
        public final static String COLUMN_EMOTION_ID = "emotion_id";
    }
}
