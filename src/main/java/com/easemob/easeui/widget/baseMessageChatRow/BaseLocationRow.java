/*
 * Shows a location message as address text that opens a map screen when tapped. The layout is
 * chosen by direction, and the base class's progress and status views are hidden. Outgoing
 * messages get the send callback. Incoming unacked group messages are marked read in their
 * conversation. The tap passes latitude, longitude and address to the map activity.
 */
package com.easemob.easeui.widget.baseMessageChatRow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.R;
import com.easemob.easeui.ui.EaseMapActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

public class BaseLocationRow extends BaseChatRow {
	private TextView locationView;

	public BaseLocationRow(Context context, BaseMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(message.direct == BaseMessage.Direct.RECEIVE ? R.layout.ease_row_received_location : R.layout.ease_row_sent_location, this);
	}

	@Override
	protected void onFindViewById() {
		locationView = (TextView) findViewById(R.id.tv_location);
	}

	@Override
	protected void onSetUpView() {

		locationView.setText(message.addressDesc);

		// Both views come from the base class and are null-checked before hiding.
		if(progressBar != null){
			progressBar.setVisibility(View.GONE);
		}
		if (statusView != null) statusView.setVisibility(View.GONE);

		if (message.direct == BaseMessage.Direct.SEND) {
			setMessageSendCallback();
		} else {
			if(!message.isAcked()){
				// Only group chats are marked read here, passing this message itself; unacked
				// one-to-one messages are left as they are.
				if(message.chatType == TIMConversationType.Group) {
					TIMConversation timConversation = message.getMessage().getConversation();
					TIMConversationExt timConversationExt = new TIMConversationExt(timConversation);
					timConversationExt.setReadMessage(message.getMessage(), new TIMCallBack() {
						@Override
						public void onError(int i, String s) {

						}

						@Override
						public void onSuccess() {

						}
					});
				}
			}
		}

		// Re-attached on each set-up, so the click always reads the current message's fields.
		locationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EaseMapActivity.class);
				intent.putExtra("latitude", message.latitude);
				intent.putExtra("longitude", message.longitude);
				intent.putExtra("address", message.addressDesc);
				activity.startActivity(intent);
				// The transition is applied right after starting the map screen so it governs that
				// change.
				activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_to_right);

			}
		});
	}

	@Override
	protected void onBubbleClick() {

	}

}
