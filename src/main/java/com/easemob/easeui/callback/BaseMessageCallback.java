/*
 * Groups callback interfaces for message status, user lookup and message-list clicks; the class
 * itself holds no state or behavior.
 */
package com.easemob.easeui.callback;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.domain.BaseMessageUser;
import com.easemob.easeui.domain.EaseUser;

public class BaseMessageCallback {
    public interface BaseMessageStatusCallback {
        public void onSuccess();
        public void onError(int code, String message);
        public void onProgress(int progress, String status);
    }

    /**
     * Offers user lookup by username in three forms: a direct return, a result delivered later to
     * a BaseUserInfoListener, and an update call that returns nothing.
     */
    public interface TimUserProvider {
        public BaseMessageUser getBaseUser(String username);

        public void getBaseUser(String username, BaseUserInfoListener listener);

        /***
         * 异步的更新方式。
         */
        public void asyncUpdateBaseUser(String userName);
    }

    /**
     * Receives an EaseUser, not a BaseMessageUser, from the listener form of getBaseUser.
     */
    public interface BaseUserInfoListener {
        public void onBaseUserInfo(EaseUser user);
    }

    public interface BaseMessageListItemClickListener {

        /**
         * message bubble clicked
         */
        boolean onBubbleClick(BaseMessage message);

        /**
         * message bubble long pressed
         */
        void onBubbleLongClick(BaseMessage message);

        /**
         * user's avatar clicked
         */
        void onUserAvatarClick(BaseMessage message);

        /**
         * status button clicked
         */
        void onResendClick(BaseMessage message);
    }
}
