/*
 * Shows Snackbar messages with a long or short duration, optionally with an action button. The
 * plain variants recolour the message text white, using the Context stored in the instance. A
 * shared instance must be created through init before getInstance is called, or getInstance
 * throws; later init calls keep the first Context.
 */
package com.galbeto.fauna.util;

import android.content.Context;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.galbeto.fauna.common.R;

/**
 * @Description Snackbar封装类
 */
@Deprecated
public class SnackbarUtil {

    /**
     * The shared instance, set once by init; because the constructor is public, separate instances
     * with their own Context can also exist.
     */
    private static SnackbarUtil snackbarUtil;
    /**
     * Used only to resolve the white colour resource for the message text.
     */
    private Context mContext;


    public SnackbarUtil(Context context) {
        this.mContext = context;
    }

    public synchronized static SnackbarUtil getInstance() {
        if (snackbarUtil == null) {
            throw new RuntimeException("Please init SnackbarUtil first!");
        }
        return snackbarUtil;
    }

    /**
     * Synchronized on the class, like getInstance, so concurrent callers see one instance; a
     * second call with another Context is ignored.
     */
    public synchronized static void init(Context context) {
        if (snackbarUtil == null) {
            snackbarUtil = new SnackbarUtil(context);
        }
    }

    /**
     * 自定义长信息显示
     */
    public void showLongMessage(View view, CharSequence message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        if (snackbarView != null) {
            // Finds the message view by the design library's snackbar_text id inside the Snackbar
            // layout and sets its colour before the bar is shown.
            TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(mContext.getResources().getColor(R.color.white_color));
        }
        snackbar.show();
    }

    /**
     * 长信息显示，无自定义
     */
    public void showLongMessageWithAction(View view, CharSequence message,
                                          String actionText, View.OnClickListener clickListener) {
        // Leaves the text colour unchanged; the action text and listener go straight to setAction.
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(actionText, clickListener)
                .show();
    }

    /**
     * 自定义短信息显示
     */
    public void showShortMessage(View view, CharSequence message) {
        // Same steps as showLongMessage but with LENGTH_SHORT; the variable is held as
        // BaseTransientBottomBar because only getView and show are called.
        BaseTransientBottomBar breadSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        View snackbarView = breadSnackbar.getView();
        if (snackbarView != null) {
            TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(mContext.getResources().getColor(R.color.white_color));
        }
        breadSnackbar.show();
    }

    /**
     * 短消息显示，无自定义
     */
    public void showShortMessageWithAction(View view, CharSequence message,
                                           String actionText, View.OnClickListener clickListener) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
                .setAction(actionText, clickListener)
                .show();
    }

}
