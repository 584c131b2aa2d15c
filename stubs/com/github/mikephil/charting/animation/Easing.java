// Stand-in for MPAndroidChart, which no registry here serves: just the members the app calls.
package com.github.mikephil.charting.animation;

public class Easing {
    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInCirc = input -> 1f - (float) Math.sqrt(1f - input * input);
}
