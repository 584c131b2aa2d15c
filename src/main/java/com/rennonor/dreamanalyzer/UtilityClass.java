package com.rennonor.dreamanalyzer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for date strings stored in the yyyy-MM-dd form used by the dreams table.
 */
public class UtilityClass {
    /*
    * This method transforms the date received from the SQL query
    * from "YYYY-MM-DD" format into one of the date format styling
    * presets that are in DateFormat (ex: DateFormat.FULL)
    * */
    public static String getFormattedDateString(String date_string, int dateFormat) {
        SimpleDateFormat datePrintedInYMD = new SimpleDateFormat("yyyy-MM-dd");

        // With null input, today's date comes back in yyyy-MM-dd form, not in the requested style.
        if (date_string == null) {
            return datePrintedInYMD.format(Calendar.getInstance().getTime());
        } else {
            // If parsing fails, this current date is what gets formatted.
            Date date = new Date();
            try {
                date = datePrintedInYMD.parse(date_string);  // parse the date string using the YMD pattern
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Locale.ENGLISH keeps month and weekday names in English whatever the device locale.
            DateFormat englishDateFormat = DateFormat.getDateInstance(dateFormat, Locale.ENGLISH);
            return englishDateFormat.format(date);
        }
    }
}
