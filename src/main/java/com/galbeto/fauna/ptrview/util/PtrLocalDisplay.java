/*
 * Caches the default display's metrics in static fields once init is called, and converts dp sizes
 * to pixels from them. Horizontal sizes are scaled against a 320 dp reference width.
 */
package com.galbeto.fauna.ptrview.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 本地显示支持
 */
public class PtrLocalDisplay {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int screenWidthDp;
    public static int screenHeightDp;

    public static void init(Context context){
        if (context == null){
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        screenWidthDp = (int)((float)screenWidth / density);
        screenHeightDp = (int)((float)screenHeight / density);
    }

    /**
     * Adds 0.5 before truncating, so positive results round to nearest: 10 dp at density 2.75
     * gives 28. Before init the density is 0 and every result is 0.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * On a 360 dp wide screen, a value of 16 scales to 18 dp before conversion.
     */
    public static int scaleToScreen(float scale) {
        if (screenWidthDp == 320)
            return dpToPx(scale);
        else
            return dpToPx(screenWidthDp * scale / 320);
    }

    public static void setPaddingDp(View view, float left, float top, float right,
                                    float bottom) {
    	view.setPadding(scaleToScreen(left), dpToPx(top), scaleToScreen(right),
                dpToPx(bottom));
    }
}
