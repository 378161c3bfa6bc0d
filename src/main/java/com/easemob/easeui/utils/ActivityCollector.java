package com.easemob.easeui.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screens in front, newest first (EaseUI.pushActivity / popActivity keep it).
 */
public class ActivityCollector {
    public static final List<Activity> activities = new ArrayList<>();
}
