/*
 * Helpers for the chat screens: a one-line digest of a message built from its first element, a dp
 * to pixel conversion, and a check for an active network connection.
 */
package com.easemob.easeui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class EaseCommonUtils {

    /** One line that stands for a message, as a notification or the conversation list shows it. */
    public static String getMessageDigest(TIMMessage message, Context context) {
        // Only the first element is read; a null message or one with no elements gives an empty
        // string.
        if (message == null || message.getElementCount() == 0) {
            return "";
        }
        TIMElem elem = message.getElement(0);
        if (elem.getType() == TIMElemType.Image) {
            return "[图片]";
        } else if (elem.getType() == TIMElemType.Sound) {
            return "[语音]";
        } else if (elem.getType() == TIMElemType.Location) {
            // The location's description follows the tag.
            return "[位置]" + ((TIMLocationElem) elem).getDesc();
        } else if (elem instanceof TIMTextElem) {
            return ((TIMTextElem) elem).getText();
        }
        // Element kinds not matched above give an empty string.
        return "";
    }

    public static int dp2px(float dp, Context context) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
