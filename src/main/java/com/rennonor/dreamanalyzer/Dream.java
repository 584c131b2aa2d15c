/*
 * Holds one dream's ID, text and date string, and turns them into a list title: the date formatted
 * in long style, then the text, cut to 15 characters.
 */
package com.rennonor.dreamanalyzer;

import java.text.DateFormat;

public class Dream {

    private int dreamID;
    private String dreamText;
    /**
     * Kept as text; the editor reads characters 0-4, 5-7 and 8-10 as year, month and day, so it
     * must keep that layout.
     */
    private String dreamTime;

    /**
     * Leaves dreamID at 0 until setDreamID is called.
     */
    public Dream(String dreamText, String dreamTime) {
        this.dreamText = dreamText;
        this.dreamTime = dreamTime;
    }

    public Dream(int dreamID, String dreamText, String dreamTime) {
        this.dreamID = dreamID;
        this.dreamText = dreamText;
        this.dreamTime = dreamTime;
    }

    public int getDreamID() {
        return dreamID;
    }

    public void setDreamID(int dreamID) {
        this.dreamID = dreamID;
    }

    public String getDreamText() {
        return dreamText;
    }

    public void setDreamText(String dreamText) {
        this.dreamText = dreamText;
    }

    public String getDreamTime() {
        return dreamTime;
    }

    public void setDreamTime(String dreamTime) {
        this.dreamTime = dreamTime;
    }

    @Override
    public String toString() {

        // If the text is null, this concatenation yields "null", which the title then shows.
        String dreamContentForTitle = "" + getDreamText();

        if (getDreamText() != null && !getDreamText().equals("")) {
            String tempTitle = getDreamText();

            // A 20-character text becomes its first 15 characters plus "...", 18 in all.
            if (tempTitle.length() > 15) {
                tempTitle = tempTitle.substring(0, 15) + "...";
            }

            dreamContentForTitle = tempTitle;
        }

        return UtilityClass.getFormattedDateString(getDreamTime(), DateFormat.LONG) + " - " + dreamContentForTitle;
    }

}
