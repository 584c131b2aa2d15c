/*
 * Mutable holder of eight independent boolean emotion flags, each false until its setter is
 * called. The eight emotions have the same names as the eight emotion IDs that DreamOverview maps
 * to display strings, and each has a plain getter and setter.
 */
package com.rennonor.dreamanalyzer;

public class Emotions
{
    /**
     * Each flag records only whether that emotion applies. Several can be true at once, and the
     * class keeps no order or intensity.
     */
    private boolean happy;
    private boolean sad;
    private boolean excited;
    private boolean confused;
    private boolean strong;
    private boolean anxious;
    private boolean angry;
    private boolean scared;

    public boolean isHappy()
    {
        return happy;
    }

    public void setHappy(boolean happy)
    {
        this.happy = happy;
    }

    public boolean isSad()
    {
        return sad;
    }

    public void setSad(boolean sad)
    {
        this.sad = sad;
    }

    public boolean isExcited()
    {
        return excited;
    }

    public void setExcited(boolean excited)
    {
        this.excited = excited;
    }

    public boolean isScared()
    {
        return scared;
    }

    public void setScared(boolean scared)
    {
        this.scared = scared;
    }

    public boolean isStrong()
    {
        return strong;
    }

    public void setStrong(boolean strong)
    {
        this.strong = strong;
    }

    public boolean isAngry()
    {
        return angry;
    }

    public void setAngry(boolean angry)
    {
        this.angry = angry;
    }

    public boolean isConfused()
    {
        return confused;
    }

    public void setConfused(boolean confused)
    {
        this.confused = confused;
    }

    public boolean isAnxious()
    {
        return anxious;
    }

    public void setAnxious(boolean anxious)
    {
        this.anxious = anxious;
    }
}
