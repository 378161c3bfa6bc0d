package com.easemob.easeui.widget.heart;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.easeui.R;

/**
 * Moves a heart through its layout along a path made from the Config.
 */
public abstract class AbstractPathAnimator {
    protected final Config config;

    public AbstractPathAnimator(Config config) {
        this.config = config;
    }

    /** Adds child to parent, moves it and takes it away at the end. */
    public abstract void start(View child, ViewGroup parent);

    /**
     * Where a heart starts (x, y), how far it sways (swayX) and rises (riseHeight), its size and
     * how long it flies (the layout's anim_duration attribute, in ms).
     */
    public static class Config {
        public int initX;
        public int initY;
        public int swayX;
        public int riseHeight;
        public int heartWidth;
        public int heartHeight;
        public int duration;

        public static Config fromTypeArray(TypedArray a, int initX, int textHight, int pointx, int dWidth, int dHeight) {
            Config config = new Config();
            config.initX = initX;
            config.initY = textHight;
            config.swayX = pointx;
            config.heartWidth = dWidth;
            config.heartHeight = dHeight;
            config.riseHeight = dHeight * 8;
            config.duration = a.getInteger(R.styleable.HeartLayout_anim_duration, 3000);
            return config;
        }
    }
}
