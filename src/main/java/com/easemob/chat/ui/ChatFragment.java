/*
 * Extends EaseChatFragment for shop and service chats. Once the activity exists it sets the user
 * nick, becomes the goods-row click handler and builds an order-tracking event listener. That
 * listener is added on resume and removed on stop. Outgoing TIM messages pair a text element with
 * a JSON custom element for order tracks, goods tracks and live-room notices. When the message
 * list initialises, the fragment's goods and order fields are copied into its adapter. setUpView
 * wires the bottom order buttons and flags chats with known robots.
 */
package com.easemob.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.domain.RobotUser;
import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.OrderMessageEntity;
import com.easemob.easeui.domain.TrackMessageEntity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.baseMessageChatRow.BaseGoodsChatRow;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述 聊天页面
 */
public class ChatFragment extends EaseChatFragment implements BaseGoodsChatRow.SendGoodsUrlTvClickListener {
	/**
	 * Request code checked in onActivityResult; its result codes 1, 2 and 3 stand for copy, delete
	 * and forward.
	 */
	public static final int REQUEST_CODE_CONTEXT_MENU = 14;

	public static final int REQUEST_CODE_SHORTCUT = 27;

	public static final int REQUEST_CODE_EVAL = 26;

	// 文件选择
	private static final int ITEM_FILE = 11;

	//快捷输入
	private static final int ITEM_SHORT_CUT_MESSAGE = 12;

	/**
	 * Shares the value 11 with ITEM_FILE, but one is a request code for the picker and the other a
	 * menu item id.
	 */
	private static final int REQUEST_CODE_SELECT_FILE = 11;

	// 问题列表
	private static final int MESSAGE_TYPE_RECV_PICTURE_TXT = 2;
	private static final int MESSAGE_TYPE_SENT_PICTURE_TXT = 1;

	// 机器人列表
	private static final int MESSAGE_TYPE_RECV_ROBOT_MENU = 4;
	private static final int MESSAGE_TYPE_SENT_ROBOT_MENU = 3;

	// 评价
	private static final int MESSAGE_TYPE_RECV_EVAL = 6;
	private static final int MESSAGE_TYPE_SENT_EVAL = 5;

	// 转接到人工,显示原文本消息
	private static final int MESSAGE_TYPE_SENT_TRANSFER_TO_KEFU = 7;
	private static final int MESSAGE_TYPE_RECV_TRANSFER_TO_KEFU = 8;

	//物流消息
	private static final int MESSAGE_TYPE_RECV_LOGISTICS_MESSAGE = 15;
	//活动消息
	private static final int MESSAGE_TYPE_RECV_ACTIVITY_MESSAGE = 16;
	private static final int MESSAGE_TYPE_RECV_NOTIFY_MESSAGE = 17;


	/**
	 * Set true in setUpView when a single chat's peer is a key in the helper's robot map.
	 */
	private boolean isRobot;
	/**
	 * Built only when isOrderTrackMsg is true; the same reference is added in onResume and removed
	 * in onStop.
	 */
	private MessageHelper.EventListener sendorderTrackMsg;

	public void setContainerBackground(int color) {
		container.setBackgroundColor(color);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (true) {
			currentUserNick = ChatHelper.getInstance().getCurrentUserName();
			BaseGoodsChatRow.setSendGoodsUrlTvClickListener(this);
			messageList.setShowUserNick(true);
			initOrderTrackMsg();
			// When the bottom order bar is shown, its label shows the order number.
			if(showBottomOrderView){
				bottomOrderNumText.setText("订单号：" + orderSn);
			}

		}
	}

	@Override
	protected void registerExtendMenuItem() {
		super.registerExtendMenuItem();
	}

	protected String currentUserNick;
	protected String sqUserName;

	protected boolean showRightText;

	/**
	 * The text falls back to "orderTrackMsg"; orderSn replaces it, and returnSn replaces that, so
	 * orderSn "A1" with returnSn "R9" gives "退货单号：R9" while the JSON keeps both. Empty ids are
	 * skipped. If a JSONException occurs, the partly filled object is still sent.
	 */
	private TIMMessage getOrderTrackMsg(boolean isShowSendBtn) {
		String txt = "orderTrackMsg";
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(orderId))
				jsonObject.put("orderId", orderId);
			if (!TextUtils.isEmpty(orderSn)) {
				jsonObject.put("orderSn", orderSn);
				txt = "订单号：" + orderSn;
			}
			if (!TextUtils.isEmpty(storeId))
				jsonObject.put("storeId", storeId);
			if (!TextUtils.isEmpty(returnSn)) {
				jsonObject.put("returnSn", returnSn);
				txt = "退货单号：" + returnSn;
			}

			jsonObject.put("showJump2OrderList", showBottomOrderView);
			if (buyerUserId != null)
				jsonObject.put("buyerUserId", buyerUserId);
			jsonObject.put("isOrderTrackMsg", isOrderTrackMsg);
			// Every call in this class passes true, so localTipTrackMsg is false in what gets
			// sent.
			jsonObject.put("localTipTrackMsg", !isShowSendBtn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TIMMessage msg = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(txt);
		msg.addElement(elem);
		TIMCustomElem customElem = new TIMCustomElem();
		// The JSON bytes use the platform default charset.
		customElem.setData(jsonObject.toString().getBytes());
		msg.addElement(customElem);
		return msg;
	}

	/**
	 * trackType becomes a JSON key set to true next to the goods fields; selectGoodsIndex is reset
	 * to 0 afterwards, so the next track message uses index 0 until onResume reloads it.
	 */
	private TIMMessage getTrackMsg(String trackType, String msgContent) {
		TIMMessage msg = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(msgContent);
		msg.addElement(elem);


		TIMCustomElem customElem = new TIMCustomElem();
		JSONObject jsonObject = new JSONObject();
		JSONObject json2Object = new JSONObject();
		try {
			//自定义的 itemized
			jsonObject.put("id", selectGoodsIndex);
			jsonObject.put("title", "");
			jsonObject.put("price", goodsPrice);
			jsonObject.put("desc", goodsName);
			jsonObject.put("img_url", goodsImg);
			jsonObject.put("item_url", goodsUrl);
			jsonObject.put(trackType, true);
			jsonObject.put("spuId", spuId);
			jsonObject.put("goodsId", goodsId);
			jsonObject.put("track", true);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectGoodsIndex = 0;
		customElem.setData(jsonObject.toString().getBytes());
		msg.addElement(customElem);
		return msg;
	}

	private void initOrderTrackMsg() {
		if (isOrderTrackMsg) {
			sendorderTrackMsg = new MessageHelper.EventListener() {
				@Override
				public void onEvent(Object... args) {
					// Only an event whose first argument reads "sendOrderMsgKey" sends an order
					// track message; other events are ignored.
					if (args != null && args.length > 0 && TextUtils.equals(args[0].toString(), "sendOrderMsgKey")) {
						sendMessage(getOrderTrackMsg(true));
					}
				}
			};
		}
		MessageHelper.getInstance().addEventListener(sendorderTrackMsg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Copy puts the long-pressed message text on the clipboard, delete refreshes the list, and
		// forward does nothing here.
		if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
			switch (resultCode) {
				case 1: // 复制消息
					clipboard.setText(contextMenuMessage.msgContent);
					break;
				case 2: // 删除消息
					messageList.refresh();
					break;

				case 3: // 转发消息
					break;
				default:
					break;
			}
		}
		// A shortcut result fills the input box only on RESULT_OK with non-empty content;
		// otherwise the input is left as it was.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SHORTCUT) {
			String body = data.getStringExtra("content");

			if (!TextUtils.isEmpty(body)) {
				inputMenu.setInputMessage(body);
			}
		}
	}

	/**
	 * Before API 19 any openable file type can be picked; from 19 on, the picker offers images
	 * from external storage. Both return under REQUEST_CODE_SELECT_FILE.
	 */
	protected void selectFileFromLocal() {
		Intent intent = null;
		if (Build.VERSION.SDK_INT < 19) { //19以后这个api不可用，demo这里简单处理成图片
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
	}

	@Override
	protected void onMessageListInit() {
		super.onMessageListInit();
		if (messageList != null && messageList.getBaseMessageAdapter() != null) {
			if (messageList != null && messageList.getBaseMessageAdapter() != null) {
				// The adapter gets copies of the fragment's goods and order values as they stand
				// now; later changes to these fields are not passed on until this runs again. The
				// list then refreshes and selects the last row.
				messageList.getBaseMessageAdapter().setLive(isLive);
				messageList.getBaseMessageAdapter().goodsId = goodsId;
				messageList.getBaseMessageAdapter().spuId = spuId;
				messageList.getBaseMessageAdapter().goodsName = goodsName;
				messageList.getBaseMessageAdapter().goodsPrice = goodsPrice;
				messageList.getBaseMessageAdapter().goodsImg = goodsImg;
				messageList.getBaseMessageAdapter().goodsUrl = goodsUrl;
				messageList.getBaseMessageAdapter().isOrderTrackMsg = isOrderTrackMsg;
				messageList.getBaseMessageAdapter().selectGoodsIndex = selectGoodsIndex;
				messageList.getBaseMessageAdapter().storeId = storeId;
				messageList.getBaseMessageAdapter().returnSn = returnSn;
				messageList.getBaseMessageAdapter().orderSn = orderSn;
				messageList.getBaseMessageAdapter().showBottomOrderView = showBottomOrderView;
				messageList.getBaseMessageAdapter().buyerUserId = buyerUserId;
				messageList.getBaseMessageAdapter().orderId = orderId;

				messageList.refreshSelectLast();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onClickListener(View view) {
		// A click sends the clicked card's item URL as text. goodsUrl is sent when the tag holds
		// no card.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = goodsUrl;
				// An OrderMessageEntity tag is checked before TrackMessageEntity; a null entity
				// keeps goodsUrl.
				if (view.getTag() instanceof OrderMessageEntity) {
					OrderMessageEntity orderMessageEntity = (OrderMessageEntity) view.getTag();
					if (orderMessageEntity != null) {
						url = orderMessageEntity.getItemUrl();
					}
				} else if (view.getTag() instanceof TrackMessageEntity) {
					TrackMessageEntity trackMessageEntity = (TrackMessageEntity) view.getTag();
					if (trackMessageEntity != null) {
						url = trackMessageEntity.getItemUrl();
					}
				}

				sendTextMessage(url);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The arguments are not used; this wraps an empty TIMMessage.
	 */
	private BaseMessage getSqLiveTypeMessage(String nickName, String userIsBuying, String chatId) {
		TIMMessage message = new TIMMessage();
		return new BaseMessage(message);
	}

	private BaseMessage getNewUserJoinRoomMessage(String nickName) {
		return getSqLiveTypeMessage(nickName, "enterRoom", toChatUsername);
	}

	/**
	 * @param nickName 用户姓名
	 * @param roomId   房间号
	 * @方法描述 用户主动加入房间
	 */
	public void sendJoinRoomMsg(String nickName, String roomId) {
			// roomId does not go into the message. On JSONException the custom element is never
			// added, so only the empty text element is sent.
			TIMMessage message = new TIMMessage();
			TIMTextElem elem = new TIMTextElem();
			elem.setText("");
			TIMCustomElem customElem = new TIMCustomElem();
			message.addElement(elem);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("nickName", nickName);
				jsonObject.put("sqLiveType", "enterRoom");

				customElem.setData(jsonObject.toString().getBytes());
				message.addElement(customElem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendMessage(message);
		}

	/**
	 * Built like sendJoinRoomMsg but with sqLiveType "cmdLiveUserIsBuying"; roomId is again not
	 * sent.
	 */
	public void sendLiveUserOnBuy(String roomId, String nickName) {
			TIMMessage message = new TIMMessage();
			TIMTextElem elem = new TIMTextElem();
			elem.setText("");
			message.addElement(elem);
			TIMCustomElem customElem = new TIMCustomElem();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sqLiveType", "cmdLiveUserIsBuying");
				jsonObject.put("nickName", nickName);
				customElem.setData(jsonObject.toString().getBytes());
				message.addElement(customElem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendMessage(message);
		}

	public void onMessageBubbleLongClick(BaseMessage message) {
		// Only image messages get long-click handling; other types are ignored.
		if (message.msgType == BaseMessage.BaseMessageType.IMAGE)
			MessageHelper.getInstance().longClickMsgEvent(getActivity(), true, message);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The index is reloaded from the "img_selected" argument on each resume, undoing the reset
		// done in getTrackMsg.
		selectGoodsIndex = fragmentArgs.getInt("img_selected", 0);
		MessageHelper.getInstance().addEventListener(sendorderTrackMsg);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the add in onResume, so order events reach this fragment only while it is
		// running.
		MessageHelper.getInstance().removeEventListener(sendorderTrackMsg);
	}

	@Override
	protected void setUpView() {
		// Both bottom buttons are wired only when the order bar is shown.
		if(showBottomOrderView){
			bottomSendOrderBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sendMessage(getOrderTrackMsg(true));
				}
			});
			bottomOrderListBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the shop order list by class name for this buyer; with no buyerUserId
					// the tap does nothing.
					if(buyerUserId != null){
						Intent intent = new Intent();
						intent.putExtra("userId", buyerUserId);
						intent.setClassName(getActivity(),"com.galbeto.fauna.activity.order.ShopOrderListActivity");
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_to_right);
					}
				}
			});
		}
		if(chatType == 1){
			Map<String,RobotUser> robotUserMap = ChatHelper.getInstance().getRobotList();
			if(robotUserMap != null && robotUserMap.containsKey(toChatUsername)){
				isRobot = true;
			}
		}
		// The base setup runs after the buttons and isRobot are set.
		super.setUpView();
	}
}
