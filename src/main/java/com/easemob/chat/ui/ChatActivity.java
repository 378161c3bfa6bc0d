/*
 * Opens a chat page with one user or group and hosts a ChatFragment in it. startChatActivity shows
 * a toast and opens nothing unless a user is logged in and an id is given; otherwise it packs
 * userId, isNewChat, an optional userNick and chatType into the intent. onCreate reads those
 * extras back and refuses a chat with the logged-in user. Otherwise it reports page entry to
 * MessageHelper and adds or recovers the fragment. onDestroy reports the exit with the time spent
 * on the page, and activityInstance points to the live page.
 */
package com.easemob.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.chat.R;
import com.easemob.easeui.MessageHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

/**
 * 聊天页面
 * 
 */
public class ChatActivity extends BaseActivity{
	/**
	 * Set in onCreate only when the self-chat check passes, and cleared in onDestroy only if it
	 * still points to this instance, so a newer page is not wiped out by an older one being
	 * destroyed.
	 */
	public static ChatActivity activityInstance;
	private ChatFragment chatFragment;
	String toChatUsername;
	int chatType = 0;
	boolean isNewChat = false;
	/**
	 * Stays 0 when onCreate takes the self-chat branch, and onDestroy uses that 0 to skip the exit
	 * report.
	 */
	private long enterTimeMills;
	private long exitTimeMills;
	
	public static void startChatActivity(Context context, String identify, TIMConversationType convType, boolean isNewChat) {
		startChatActivity(context, identify, convType, isNewChat, null);
	}

	public static void startChatActivity(Context context, String identify, TIMConversationType convType, boolean isNewChat, String calId) {
		if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
			if (!TextUtils.isEmpty(identify)) {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("isNewChat", isNewChat);
				// The calId argument travels under the "userNick" key and is only added when it is
				// non-empty.
				if(!TextUtils.isEmpty(calId))
				intent.putExtra("userNick", calId);
				intent.putExtra("userId", identify);
				// chatType becomes 2 for Group and 1 for any other non-null type; a null convType
				// puts no chatType at all, and onCreate then defaults it to 1.
				if (convType != null)
					switch (convType) {
						case Group:
							intent.putExtra("chatType", 2);
							break;
						default:
							intent.putExtra("chatType", 1);
							break;
					}
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "没有开启聊天...", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "需要登陆...", Toast.LENGTH_SHORT).show();
		}
	}

	public String getToChatUsername(){
		return toChatUsername;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 点击notification bar进入聊天页面，保证只有一个聊天页面
		String userId = intent.getStringExtra("userId");
		// toChatUsername comes from onCreate; the same user keeps this page, while a different
		// user finishes it and relaunches with the new intent so only one chat page exists.
		if (toChatUsername.equals(userId)){
			super.onNewIntent(intent);
		}else {
			finish();
			startActivity(intent);
			this.overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_to_right);
		}
	}

	@Override
	public void onBackPressed() {
		chatFragment.onBackPressed();
		this.overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		toChatUsername = getIntent().getExtras().getString("userId");
		chatType = getIntent().getExtras().getInt("chatType",1);
		isNewChat = getIntent().getExtras().getBoolean("isNewChat");
		// Chatting with yourself shows a toast and leaves through popView; no entry report,
		// fragment or activityInstance is set up.
		if(TextUtils.equals(TIMManager.getInstance().getLoginUser(),toChatUsername)){
			Toast.makeText(this, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
			popView();
		}else {
			try {
					enterTimeMills = System.currentTimeMillis();
					Intent intent = new Intent();
					intent.putExtra("chatId", toChatUsername);
					// Any exception from the entry report is swallowed, so the fragment setup
					// below still runs.
					MessageHelper.getInstance().setOnPageEnter(getClass(), intent);
			}catch (Exception e){

			}
		activityInstance = this;
		// After recreation the fragment manager has already restored the fragment, so adding a new
		// one would stack a second fragment in the container.
		if (savedInstanceState == null) {
			chatFragment = new ChatFragment();
			//传入参数
			getIntent().putExtra("chatType", chatType);
			chatFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
		} else {
			chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		}

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Duration is exit minus enter: entering at 1000 and leaving at 61000 reports 60000 ms.
		if (enterTimeMills != 0) {
			try {
				exitTimeMills = System.currentTimeMillis();
				Intent intent = new Intent();
				intent.putExtra("chatId", toChatUsername);
				MessageHelper.getInstance().setOnPageExit(getClass(),intent,(exitTimeMills-enterTimeMills));
			}catch (Exception e){

			}
		}
		if (activityInstance == this) activityInstance = null;
	}
}
