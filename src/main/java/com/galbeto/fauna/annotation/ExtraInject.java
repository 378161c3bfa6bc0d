package com.galbeto.fauna.annotation;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Field;

/**
 * Fills the @Extra fields of an activity, its own and its super classes', from the extras of its
 * intent, each from the extra named like the field. A field with no such extra, or an extra of
 * another type, keeps its value.
 */
public class ExtraInject {

    public static void inject(Activity activity) {
        Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Extra.class) && extras.containsKey(field.getName())) {
                    field.setAccessible(true);
                    try {
                        field.set(activity, extras.get(field.getName()));
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
