/*
 * Shows an order or return-order card built from the message's JSON params. An empty returnSn
 * selects order mode: the send label reads as order, the order number is shown, and the list
 * button appears only when showJump2OrderList is true. Otherwise the card shows the return number
 * and hides the button. A positive buyerUserId makes the list button open the shop order list by
 * class name. The send text carries the message as its tag, and a click publishes it under the
 * "sendOrderMsgKey" event through MessageHelper.
 */
package com.easemob.easeui.widget.baseMessageChatRow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;

/**
 * 发货订单：点击发送消息出自定义消息
 * 发送退货单：点击发送消息出自定义消息
 * 退货单列表：点击跳转至退货单列表
 * 订单列表：点击跳转至订单列表
 */

public class BaseOrderTextRow extends BaseChatRow {
    private TextView orderText ;//订单号/退货单号
    private TextView sendOrderText ;//发送/发送退货单
    private TextView orderListBtn ;//订单列表
    private Long buyerUserId;
    String orderId,orderSn,storeId,returnSn;
    public BaseOrderTextRow(Context context, BaseMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(R.layout.chat_row_order_text_view_v2, this);
    }

    @Override
    protected void onFindViewById() {
        orderText = (TextView) findViewById(R.id.order_text);
        sendOrderText =(TextView) findViewById(R.id.send_order_text);
        orderListBtn =(TextView) findViewById(R.id.jump_2_order_list_btn);
    }

    @Override
    protected void onSetUpView() {
        orderSn = getStringParam("orderSn");
        orderId = getStringParam("orderId");
        returnSn = getStringParam("returnSn");//退货单号
        storeId = getStringParam("storeId");
        // Null or empty returnSn means an ordinary order; any value switches to return-order mode.
        if(TextUtils.isEmpty(returnSn)){
            sendOrderText.setText("发送订单");
            orderText.setText("订单号："+orderSn);
            if(message.getJsonBoolParam("showJump2OrderList")){
                orderListBtn.setVisibility(View.VISIBLE);
            }else{
                orderListBtn.setVisibility(View.GONE);
            }
            orderListBtn.setText("订单列表");

        }else{
            // The label is set even though the button is hidden in return mode.
            orderListBtn.setText("退货单列表");
            sendOrderText.setText("发送退货单");
            orderListBtn.setVisibility(View.GONE);
            orderText.setText("退货单号："+returnSn);
        }
        buyerUserId = message.getJsonLongParam("buyerUserId");
        // A zero or negative id leaves the button with no click handler set here.
        if(buyerUserId > 0){
            orderListBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("userId",buyerUserId);
                    // The target activity is named by string, so this module needs no compile-time
                    // reference to it.
                    intent.setClassName(context,"com.galbeto.fauna.activity.order.ShopOrderListActivity");
                    context.startActivity(intent);
                    // The transition is applied only when the context is an Activity.
                    if(context instanceof Activity){
                        ((Activity)context).overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_to_right);
                    }
                }
            });
        }
        // The tag lets the click handler pass this message along through v.getTag().
        sendOrderText.setTag(message);
        sendOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whoever subscribes to "sendOrderMsgKey" receives the tagged message and decides
                // what to send.
                MessageHelper.getInstance().notifyOnEvent("sendOrderMsgKey", v.getTag());
            }
        });
    }

    @Override
    protected void onBubbleClick() {

    }
}
