package com.mj.sdk.function_querybydraw;

import android.graphics.Bitmap;

/**
 * Drawing state shared by DrawPartView and its touch listener: whether the chassis (rather than the
 * car body) is shown, and the bitmap the user's stroke is drawn on (null once cleared).
 */
class DrawStateManager {
    private static volatile DrawStateManager INSTANCE;
    private boolean chassisMode;
    private Bitmap drawBitmap;

    private DrawStateManager() {
    }

    static DrawStateManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DrawStateManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DrawStateManager();
                }
            }
        }
        return INSTANCE;
    }

    boolean isChassisMode() {
        return chassisMode;
    }

    void setChassisMode(boolean chassisMode) {
        this.chassisMode = chassisMode;
    }

    Bitmap getDrawBitmap() {
        return drawBitmap;
    }

    void setDrawBitmap(Bitmap drawBitmap) {
        this.drawBitmap = drawBitmap;
    }
}
