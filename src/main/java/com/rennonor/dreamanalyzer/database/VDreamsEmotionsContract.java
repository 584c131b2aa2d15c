/*
 * Names the v_dreams_emotions view and its two columns, pairing a dream's date with an emotion
 * name; DreamAnalyzerDBHelper builds the view from these names.
 */
package com.rennonor.dreamanalyzer.database;

import android.provider.BaseColumns;

public class VDreamsEmotionsContract {
    private VDreamsEmotionsContract() {
    }

    public final static class VDreamsEmotionsEntry implements BaseColumns {
        /*
         * The view
         * */
        public final static String VIEW_V_DREAMS_EMOTIONS = "v_dreams_emotions";
        public final static String COLUMN_DREAM_TIME = "dream_time";
        public final static String COLUMN_EMOTION_NAME = "emotion_name";
    }
}
