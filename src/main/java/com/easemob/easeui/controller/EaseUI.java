/*
 * Holds one process-wide instance that the app fills through setters and the chat code reads
 * through getters. The notifier is null until init runs, and each provider stays null until its
 * setter runs. Screens in front are kept in the shared ActivityCollector.activities list, newest
 * at index 0.
 */
package com.easemob.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.easeui.utils.ActivityCollector;

import java.util.Map;

/**
 * The chat UI's hub: the notifier, the providers the app hands in (user profiles, notification
 * settings, emojicons) and the chat screens in front.
 */
public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    private EaseNotifier notifier;
    private EaseUserProfileProvider userProvider;
    private EaseSettingsProvider settingsProvider;
    private EaseEmojiconInfoProvider emojiconInfoProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    /** (Re)starts the chat UI on the application's context; true once it is ready. */
    public synchronized boolean init(Context context) {
        // Each call makes a new notifier that replaces any earlier one. Using the application
        // context keeps the notifier from holding on to an activity.
        notifier = new EaseNotifier(context.getApplicationContext());
        return true;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    /** A chat screen comes to the front. */
    public void pushActivity(Activity activity) {
        if (!ActivityCollector.activities.contains(activity)) {
            // Inserting at index 0 keeps the newest screen first. An activity already in the list
            // keeps its place and is not moved to the front.
            ActivityCollector.activities.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        // Removing an activity that is not in the list changes nothing.
        ActivityCollector.activities.remove(activity);
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    /**
     * This is null until setSettingsProvider runs, and in that case EaseNotifier lets every
     * message notify with sound and vibration.
     */
    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public void setEmojiconInfoProvider(EaseEmojiconInfoProvider emojiconInfoProvider) {
        this.emojiconInfoProvider = emojiconInfoProvider;
    }

    public interface EaseUserProfileProvider {
        EaseUser getEaseUser(String username);
    }

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(BaseMessage message);

        boolean isMsgSoundAllowed(BaseMessage message);

        boolean isMsgVibrateAllowed(BaseMessage message);

        boolean isSpeakerOpened();
    }

    public interface EaseEmojiconInfoProvider {
        EaseEmojicon getEmojiconInfo(String emojiconIdentityCode);

        Map<String, Object> getTextEmojiconMapping();
    }
}
