/*
 * Renders a goods card for order or track messages from the message's JSON payload. The layout is
 * inflated only for goods/track messages, the image is sized to a fixed 100 by 120 dp, and
 * onSetUpView fills description, price, title and image from an entity parsed out of the JSON. It
 * also tags the send-link text view with that entity. A static listener shared by every instance
 * is then handed that view on each set-up, so it has to be registered through
 * setSendGoodsUrlTvClickListener before any row is set up.
 */
package com.easemob.easeui.widget.baseMessageChatRow;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.OrderMessageEntity;
import com.easemob.easeui.domain.TrackMessageEntity;
import com.galbeto.fauna.util.GlideUtil;

import org.json.JSONObject;

public class BaseGoodsChatRow extends BaseChatRow {
    TextView mTV,mTextViewDes,mTextViewprice,mChatTextView,mSendGoodsUrlTV;
    ImageView mImageView,iv_userhead;
    /**
     * Static, so the one registered listener serves every row of this type until it is replaced.
     */
    private static SendGoodsUrlTvClickListener listener;
    public BaseGoodsChatRow(Context context, BaseMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        // Nothing is inflated here for messages that are not goods/track messages.
        if(message.isGoodsTrackMsg()) {
            inflater.inflate(R.layout.em_row_sent_picture_new, this);
        }
    }

    public static void setSendGoodsUrlTvClickListener(SendGoodsUrlTvClickListener listener){
        BaseGoodsChatRow.listener = listener;
    }

    @Override
    protected void onFindViewById() {
        mTextViewDes = (TextView) findViewById(R.id.tv_send_desc);
        mTextViewprice = (TextView) findViewById(R.id.tv_send_price_new);
        iv_userhead = (ImageView) findViewById(R.id.iv_userhead);
        mTV = (TextView) findViewById(R.id.tv_order);
        mImageView = (ImageView) findViewById(R.id.iv_sendPicture_add);
        mChatTextView = (TextView) findViewById(R.id.tv_chatcontent);
        mSendGoodsUrlTV = (TextView) findViewById(R.id.send_goods_url_text);
        // The image is forced to 100 by 120 dp; the params type assumes the image sits in a
        // LinearLayout.
        if(mImageView!=null){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(100), dp2px(120));
            mImageView.setLayoutParams(params);
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates toward zero, e.g. 120 dp at
     * density 3.0 gives 360 px and at 1.5 gives 180 px.
     */
    private int dp2px(float dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    @Override
    protected void onSetUpView() {
        JSONObject jsonObject = message.jsonObject;
        if(jsonObject!=null){
            // The "order" key is tested first, so a payload carrying both keys is shown as an
            // order.
            if(jsonObject.has("order")){//订单消息
                iv_userhead.setVisibility(View.GONE);
                OrderMessageEntity orderMessageEntity = OrderMessageEntity.getEntityFromJSONObject(jsonObject);
                if(orderMessageEntity!=null){
                    mTextViewDes.setText(orderMessageEntity.getDesc());
                    mTextViewprice.setText("￥"+orderMessageEntity.getPrice());
                    mTV.setVisibility(View.VISIBLE);
                    mTV.setText(orderMessageEntity.getOrderTitle());
                    // The parsed entity rides on the view's tag so the listener's handler can read
                    // it back from the view.
                    mSendGoodsUrlTV.setTag(orderMessageEntity);
                    GlideUtil.getInstance().loadImage(orderMessageEntity.getImgUrl(),mImageView,MessageHelper.smallOptions());

                }
            }else if(jsonObject.has("track")){//动态消息
                TrackMessageEntity trackMessageEntity = TrackMessageEntity.getEntityFromJSONObject(jsonObject);
                if(trackMessageEntity!=null){
                    mTextViewDes.setText(trackMessageEntity.getDesc());
                    mTextViewprice.setText("￥"+trackMessageEntity.getPrice());
                    mSendGoodsUrlTV.setTag(trackMessageEntity);
                    GlideUtil.getInstance().loadImage(trackMessageEntity.getImgUrl(),mImageView,MessageHelper.smallOptions());
                }
            }

        }
        // The avatar is hidden whether or not the JSON matched either branch.
        iv_userhead.setVisibility(View.GONE);
        // Runs after the tag is set, so the listener always sees the entity for the current
        // message.
        listener.onClickListener(mSendGoodsUrlTV);
    }

    @Override
    protected void onBubbleClick() {

    }

    /**
     * Lets outside code attach behaviour to the send-link view each time a row is set up.
     */
    public interface SendGoodsUrlTvClickListener {
        void onClickListener(View view);
    }
}
