/*
 * Hosts the conversation list and reports visits to MessageHelper. onCreate reports entry, and
 * every onStop reports an exit with the time since the last entry. While visible the page is
 * pushed onto EaseUI's activity stack, and it is popped again in onStop. refreshRunnable clears
 * waitRefresh and then refreshes the list; onStop removes it from the container's queue.
 * onNewMessages does no handling.
 */
package com.easemob.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.R;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.controller.EaseUI;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @类描述 聊天页面
 */
public class ChatConversationActivity extends BaseActivity implements TIMMessageListener{
    private final static String TAG = "ChatConversationActivity";
    private ConversationListFragment chatConversationFragment;
    private View mContainer;
    private long enterTimeMills;
    private long exitTimeMills;
    /**
     * Cleared by refreshRunnable just before it refreshes the list.
     */
    private AtomicBoolean waitRefresh = new AtomicBoolean(false);
    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            waitRefresh.set(false);
            chatConversationFragment.refresh();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start time is taken before the layout is set, so the first visit's duration includes
        // layout time.
        enterTimeMills = System.currentTimeMillis();
        MessageHelper.getInstance().setOnPageEnter(ChatConversationActivity.class,null);
        setContentView(R.layout.em_activity_chat_conversation);
        mContainer = findViewById(R.id.container);
        // On recreation the restored fragment is looked up instead of adding a duplicate to the
        // container.
        if (savedInstanceState == null) {
            chatConversationFragment = new ConversationListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatConversationFragment).commit();
        } else {
            chatConversationFragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EaseUI.getInstance().pushActivity(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        enterTimeMills = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping any pending refresh keeps the list from refreshing after the page has stopped.
        mContainer.removeCallbacks(refreshRunnable);
        EaseUI.getInstance().popActivity(this);
        exitTimeMills = System.currentTimeMillis();
        // Exit is reported on every stop. The enter time is reset in onRestart, so each report
        // covers only the latest visit.
        MessageHelper.getInstance().setOnPageExit(ChatConversationActivity.class,null,(exitTimeMills-enterTimeMills));
    }

    /**
     * The context argument is not used; this pushes another page of this same class through
     * pushView.
     */
    public void startConversationActivity(Context context) {
        pushView(ChatConversationActivity.class, null);
    }

    /**
     * No messages are handled here; it always returns false.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        return false;
    }
}
