package com.easemob.easeui.widget.heart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Floats a heart from the bottom of its layout up and sideways by the config's sway, fading out,
 * then removes it.
 */
public class PathAnimator extends AbstractPathAnimator {
    public PathAnimator(Config config) {
        super(config);
    }

    @Override
    public void start(final View child, final ViewGroup parent) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(config.heartWidth, config.heartHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = config.initX;
        params.bottomMargin = config.initY;
        parent.addView(child, params);
        child.animate().translationY(-config.riseHeight).translationX(config.swayX).alpha(0f)
                .setDuration(config.duration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(child);
                    }
                }).start();
    }
}
