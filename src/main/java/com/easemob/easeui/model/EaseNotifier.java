package com.easemob.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.controller.EaseUI;
import com.google.gson.Gson;

/**
 * Puts new chat messages in the notification bar, one notification per sender (tagged with the
 * sender's IM name, so cancelNotify can take it back). The settings provider decides whether a
 * message notifies and with sound or vibration. A tap on a service notice goes to
 * MessageBoxNotificationClickReceiver; a tap on any other message opens the provider's launch
 * intent.
 */
public class EaseNotifier {
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat";

    private final Context appContext;
    private final NotificationManager notificationManager;
    private EaseNotificationInfoProvider infoProvider;
    private boolean isSeller;

    public EaseNotifier(Context appContext) {
        this.appContext = appContext;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /** The chat's "chatConfig" preferences; their "isSeller" says whether this is a seller's account. */
    public void setSharedPreference(SharedPreferences sp) {
        if (sp != null) {
            isSeller = sp.getBoolean("isSeller", isSeller);
        }
    }

    public void setIsSeller(boolean isSeller) {
        this.isSeller = isSeller;
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        infoProvider = provider;
    }

    public synchronized void onNewMsg(BaseMessage message) {
        EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
        if (settings != null && !settings.isMsgNotifyAllowed(message)) {
            return;
        }
        String title = infoProvider == null ? null : infoProvider.getTitle(message);
        String text = infoProvider == null ? message.msgContent : infoProvider.getDisplayedText(message);
        int icon = infoProvider == null ? 0 : infoProvider.getSmallIcon(message);
        int requestCode = message.getSender() == null ? 0 : message.getSender().hashCode();
        PendingIntent contentIntent;
        if (MessageHelper.getInstance().checkIsNotifyMsg(message)) {
            Intent click = new Intent(EaseConstant.MESSAGE_BOX_NOTIFICATION_CLICK_ACTION)
                    .setPackage(appContext.getPackageName())
                    .putExtra("message", new Gson().toJson(message));
            contentIntent = PendingIntent.getBroadcast(appContext, requestCode, click, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent launch = infoProvider == null ? null : infoProvider.getLaunchIntent(message);
            if (launch == null) {
                launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            }
            contentIntent = launch == null ? null : PendingIntent.getActivity(appContext, requestCode, launch, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        int defaults = 0;
        if (settings == null || settings.isMsgSoundAllowed(message)) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (settings == null || settings.isMsgVibrateAllowed(message)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        Notification notification = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : appContext.getApplicationInfo().icon)
                .setContentTitle(TextUtils.isEmpty(title) ? appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()) : title)
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setContentIntent(contentIntent)
                .build();
        notificationManager.notify(message.getSender(), NOTIFY_ID, notification);
    }

    /** Takes back the notification of the sender with this IM name. */
    public void cancelNotify(String cmdName) {
        notificationManager.cancel(cmdName, NOTIFY_ID);
    }

    /** Takes back every chat notification. */
    public void reset() {
        notificationManager.cancelAll();
    }

    public interface EaseNotificationInfoProvider {
        /** The text the notification shows for the message. */
        String getDisplayedText(BaseMessage message);

        /** The text for several messages from several senders. */
        String getLatestText(BaseMessage message, int fromUsersNum, int messageNum);

        /** The notification's title; the app's name when null. */
        String getTitle(BaseMessage message);

        /** The small icon; the app's icon when 0. */
        int getSmallIcon(BaseMessage message);

        /** What a tap on the notification opens. */
        Intent getLaunchIntent(BaseMessage message);
    }
}
