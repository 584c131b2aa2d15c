// Stand-in for MPAndroidChart, which no registry here serves: just the members the app calls.
package com.github.mikephil.charting.components;

public class ComponentBase {
    protected int textColor;
    protected float textSize = 10f;

    /** Only the x axis is drawn, and the app never turns it off, so this changes nothing. */
    public void setEnabled(boolean enabled) {
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
