/*
 * Plain mutable holder that pairs one Dream with one Emotions object, set through the constructor
 * and changed or read through its setters and getters.
 */
package com.rennonor.dreamanalyzer;

public class DreamsEmotions
{
    private Dream dream;
    private Emotions emotions;

    public DreamsEmotions(Dream dream, Emotions emotions)
    {
        this.dream = dream;
        this.emotions = emotions;
    }
    
    public Dream getDream()
    {
        return dream;
    }

    public void setDream(Dream dream)
    {
        this.dream = dream;
    }

    public Emotions getEmotions()
    {
        return emotions;
    }

    public void setEmotions(Emotions emotions)
    {
        this.emotions = emotions;
    }
}
