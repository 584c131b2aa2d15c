/*
 * Names the v_dreams_keywords view and its two columns, pairing a dream's date with a keyword's
 * text; DreamAnalyzerDBHelper builds the view from these names.
 */
package com.rennonor.dreamanalyzer.database;

import android.provider.BaseColumns;

public class VDreamsKeywordsContract {
    private VDreamsKeywordsContract() {
    }

    public final static class VDreamsKeywordsEntry implements BaseColumns {
        /*
         * The view
         * */
        public final static String VIEW_V_DREAMS_KEYWORDS = "v_dreams_keywords";
        public final static String COLUMN_DREAM_TIME = "dream_time";
        public final static String COLUMN_KEYWORD_TEXT = "keyword_text";
    }

}
