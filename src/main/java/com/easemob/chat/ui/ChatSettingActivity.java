/*
 * Hosts a ChatSettingsFragment in the conversation layout's container. The fragment is created on
 * first launch and looked up again after the activity is recreated. On back press, the default
 * back handling runs first, then the fragment's backPressed, then the closing animation.
 */
package com.easemob.chat.ui;

import android.os.Bundle;

import com.easemob.chat.R;

/**
 * @类描述 聊天页面
 */
public class ChatSettingActivity extends BaseActivity {
    private ChatSettingsFragment chatConversationFragment;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fragment is told about the back press only after the activity has started finishing.
        chatConversationFragment.backPressed();
        this.overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat_conversation);
        if (savedInstanceState == null) {
            chatConversationFragment = new ChatSettingsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatConversationFragment).commit();
        } else {
            chatConversationFragment = (ChatSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

}
