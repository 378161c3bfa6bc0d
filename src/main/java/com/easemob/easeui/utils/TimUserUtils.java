/*
 * Looks up user profiles through an EaseUserProfileProvider supplied via init on a lazily created
 * singleton, then loads avatars into ImageViews with GlideUtil and writes nicknames into
 * TextViews. The provider sits in a static field, so the static helpers use whatever the last init
 * call supplied. Before any init, getUserInfo returns null; the avatar helper then leaves the view
 * alone and the nickname helper shows the raw username.
 */
package com.easemob.easeui.utils;

import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.BaseMessageUser;
import com.easemob.easeui.domain.EaseUser;
import com.galbeto.fauna.util.GlideUtil;

/**
 * 所有和用户查询有关的接口
 */
public class TimUserUtils {
    private static TimUserUtils instance;

    /**
     * Creates the instance on the first call, without locking.
     */
    public static TimUserUtils getIns() {
        if (instance == null) {
            instance = new TimUserUtils();
        }
        return instance;
    }

    static EaseUI.EaseUserProfileProvider userProvider;

    public void init(EaseUI.EaseUserProfileProvider provider) {
        // An instance method that writes a static field, replacing any earlier provider for all
        // callers.
        userProvider = provider;
    }

    public static EaseUser getUserInfo(String username) {
        if (userProvider != null)
            return userProvider.getEaseUser(username);

        return null;
    }

    /**
     * 设置用户头像，如果匹配不到用户，不处理
     */
    public static void setUserAvatar(String username, ImageView imageView) {
        EaseUser user = getUserInfo(username);
        if (user != null) {
            // When no user is found, Glide is not called and the ImageView keeps whatever it
            // showed before.
            GlideUtil.getInstance().loadImage(imageView.getContext(),user.getAvatar(),imageView,MessageHelper.options());
        }
    }

    public static void setUserAvatar(BaseMessageUser user, ImageView imageView) {
        if (user != null) {
            // Uses the message user's own userImage, with no provider lookup.
            GlideUtil.getInstance().loadImage(imageView.getContext(),user.userImage,imageView,MessageHelper.options());
        }
    }

    /**
     * 设置用户昵称，如果匹配不到用户，显示username
     */
    public static void setUserNick(String username, TextView textView) {
        if (textView != null) {
            EaseUser user = getUserInfo(username);
            if (user != null) {
                // A provider hit shows the profile's userName; a miss shows the lookup key itself.
                textView.setText(user.userName);
            } else {
                textView.setText(username);
            }
        }
    }

    public static void setUserNick(EaseUser emchatUser, TextView textView) {
        if (textView != null) {
            // Prefers the nickname, falls back to the IM user name when it is null, and leaves the
            // text unchanged for a null user.
            if (emchatUser != null && emchatUser.getEaseUserNick() != null) {
                textView.setText(emchatUser.getEaseUserNick());
            } else if (emchatUser != null) {
                textView.setText(emchatUser.getImUserName());
            }
        }
    }
}
