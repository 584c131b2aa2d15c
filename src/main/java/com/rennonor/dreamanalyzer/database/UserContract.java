package com.rennonor.dreamanalyzer.database;

import android.provider.BaseColumns;

/**
 * Column names for the user table holding the password and the recovery question and answer.
 */
public class UserContract {
    private UserContract() {
    }

    public final static class UserEntry implements BaseColumns {
        /*
         * The table
         * */
        public final static String TABLE_USER = "user";
        /*
         * The table columns:
         * COLUMN_PASSWORD: the password users needs to open the dream diary
         * COLUMN_SECURITY_QUESTION: a question users need to answer to reset the password
         * COLUMN_SECURITY_ANSWER: the answer to the security question
         * */
        public final static String COLUMN_PASSWORD = "password";
        /**
         * The user types the question, and the answer must be retyped to match.
         */
        public final static String COLUMN_SECURITY_QUESTION = "security_question";
        public final static String COLUMN_SECURITY_ANSWER = "security_answer";
    }
}
