package com.rennonor.dreamanalyzer.database;

import android.provider.BaseColumns;

public class KeywordsContract {
    private KeywordsContract() {
    }

    public final static class KeywordsEntry implements BaseColumns {
        /*
         * The table
         * */
        public final static String TABLE_KEYWORDS = "keywords";
        /*
        * keyword_id: the id of the keyword
        * dream_id: the id of the dream that the keyword comes from; FOREIGN KEY
        * keyword_parent_id: foreign key of the initial keyword extracted from the dream
        * keyword_text: text of the keyword
        * */
        public final static String COLUMN_KEYWORD_ID = "keyword_id";
        public final static String COLUMN_DREAM_ID = "dream_id";
        /**
         * Null for a keyword taken directly from the dream. Otherwise it holds the keyword_id of
         * its parent, and deleting that parent cascades to it.
         */
        public final static String COLUMN_KEYWORD_PARENT_ID = "keyword_parent_id";
        public final static String COLUMN_KEYWORD_TEXT = "keyword_text";
    }
}
