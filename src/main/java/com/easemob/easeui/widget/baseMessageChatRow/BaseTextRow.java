/*
 * Renders one text chat message as a row, picking the received or sent layout from the message
 * direction, and turns its text (after smiley conversion) into clickable spans. onSetUpView reads
 * the order parameters from the message. For order-track messages it covers the whole text with
 * one OrderUrlSpan, whose click reports an event through MessageHelper. For other messages that
 * look like links, it swaps each URLSpan for a GoodsUrlSpan, which inspects the full message
 * content on click to open a goods detail screen or a web page. The span click handlers later read
 * the fields set during setup.
 */
package com.easemob.easeui.widget.baseMessageChatRow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.utils.EaseSmileUtils;

public class BaseTextRow extends BaseChatRow {
	private TextView contentView;
    private RelativeLayout bubble;
	/**
	 * Filled from the message on each onSetUpView; returnSn decides which event OrderUrlSpan
	 * sends.
	 */
	private String orderId;
	private String orderSn;
	private String returnSn;
	private String storeId;
	private boolean isOrderTrackMsg = false;

	public BaseTextRow(Context context, BaseMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
        bubble = (RelativeLayout)findViewById(R.id.bubble);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(message.direct == BaseMessage.Direct.RECEIVE ? R.layout.ease_row_received_message
				: R.layout.ease_row_sent_message, this);
	}

	@Override
	protected void onSetUpView() {
		Spannable span;
		// Parameters are reread on every setup, so the fields match the message bound at the most
		// recent setup.
		isOrderTrackMsg = getBooleanParam("isOrderTrackMsg");
		orderId = getStringParam("orderId");
		orderSn = getStringParam("orderSn");
		returnSn = getStringParam("returnSn");
		storeId = getStringParam("storeId");
		if (isOrderTrackMsg) {
			span = EaseSmileUtils.getSmiledText(context, message.msgContent);
			contentView.setText(span, TextView.BufferType.SPANNABLE);
			CharSequence text = contentView.getText();
			String urlString = text.toString().trim();
			int length = text.length();
			Spannable sp = (Spannable) contentView.getText();
			URLSpan[] urlSpans = sp.getSpans(0, length, URLSpan.class);
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// clearSpans drops every span copied from the text, smiley spans included, so the
			// single OrderUrlSpan from 0 to length is the only span left.
			ssb.clearSpans();
			ssb.setSpan(new OrderUrlSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			contentView.setText(ssb);

			// LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the span
			// would not react.
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
			// The auto-link mask only affects text set after this call, not the text just set.
			contentView.setAutoLinkMask(Linkify.WEB_URLS);
		} else {
			String spanMsgContent = message.msgContent;
			if(!TextUtils.isEmpty(spanMsgContent)){
				span = EaseSmileUtils.getSmiledText(context, spanMsgContent);
				contentView.setText(span, TextView.BufferType.SPANNABLE);
				CharSequence text = contentView.getText();
				String urlString = text.toString().trim();

				// Only text mentioning spuId= or goodsId=, or ending in .com or .cn, gets its link
				// spans rewritten; other text keeps the spans from smiley conversion.
				if (urlString.contains("spuId=") || urlString.contains("goodsId=") || urlString.endsWith(".com") || urlString.endsWith(".cn")) {
					int length = text.length();
					Spannable sp = (Spannable) contentView.getText();
					URLSpan[] urlSpans = sp.getSpans(0, length, URLSpan.class);
					SpannableStringBuilder ssb = new SpannableStringBuilder(text);
					ssb.clearSpans();
					// Each URLSpan on the displayed text becomes a GoodsUrlSpan over the same
					// start and end; if none are found the rebuilt text carries no spans.
					for (URLSpan urlSpan : urlSpans) {
						GoodsUrlSpan underLineSpan = new GoodsUrlSpan(urlSpan.getURL());
						ssb.setSpan(underLineSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					contentView.setText(ssb);
				}
			}

		}
	}

	@Override
	protected void onBubbleClick() {
	}

	private class GoodsUrlSpan extends ClickableSpan {
		private String mUrl;

		GoodsUrlSpan(String url) {
			this.mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			// A view tag of "longClicked" marks a touch already handled as a long press: the tag
			// is reset and this one click is ignored.
			if (TextUtils.equals("longClicked", (CharSequence) widget.getTag())) {
				widget.setTag("");
				return;
			}
			//判断 链接类型 0:webView  1:goodsDetailActivity
			String msgContent = message.msgContent;
			//1. 应该先判读有没有spuId（这种一般是小程序转发过来的消息，超链接中会出现spuId），有这个field的话直接解析这个spuID打开商品详情
         	//2. 其次如果有goodsid（后台单独乱写的一个超链接发送出来），解析这个goodsid，打开商品详情
			//3. 两个都没有直接开启超链接，当做普通的网页并没有任何错误提示。
			if (!msgContent.contains("goodsId=") && !msgContent.contains("spuId=")) {
				// Neither id appears anywhere in the message, so this span's own URL is opened in
				// the web page activity; a missing activity is silently ignored.
				Bundle bundle = new Bundle();
				bundle.putString("webUrl", mUrl);
				try {
					pushView(bundle, "com.galbeto.tauna.activity.common.WebPageActivity");
				} catch (ActivityNotFoundException e) {
				}
			} else {
				String spuId = null;
				String goodsId = null;

				//首先查看是不是小程序转发过来的，如果是取出spuId
				if(msgContent.contains("spuId=")){
					//解析所有出来的spuId的链接，格式类似：
					//<a href="...detail?spuId=xxx  isMeta=0  type=miniprogram"><img src="..."></a>
					//注意可能有 //# 或者/# ，参数spuId不一定放在最后，紧跟其对应的是" 表示spuId终结了 ，必须这样解析。
					spuId = msgContent.split("spuId=", -1)[1];
					// Index 1 of split(..., -1) is the text after the first "spuId=", then cut at
					// the next double quote, e.g. ...?spuId=42"><img... gives 42. With no quote
					// the whole remainder is kept; a message ending in spuId= gives an empty id
					// and leads to the toast.
					if (spuId.contains("\"")) {
						spuId = spuId.split("\"")[0];
					}
				}else if(msgContent.contains("goodsId=")){
					// Same parsing for goodsId, used only when the message has no spuId=.
					goodsId = msgContent.split("goodsId=", -1)[1];
					if (goodsId.contains("\"")) {
						goodsId = goodsId.split("\"")[0];
					}
				}

				// spuId wins when set; the activity is started by class name, and the slide
				// transition needs the context to be an Activity.
				if (!TextUtils.isEmpty(spuId) || !TextUtils.isEmpty(goodsId)) {
					Intent intent = new Intent();
					intent.setClassName(context, "com.galbeto.fauna.activity.goods.GoodsDetailActivity");
					Bundle bundle = new Bundle();
					if (!TextUtils.isEmpty(spuId)) {
						bundle.putString("spuId", spuId);
					} else if (!TextUtils.isEmpty(goodsId)) {
						bundle.putString("goodsId", goodsId);
					}
					intent.putExtras(bundle);
					try {
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.activity_close_enter);
					} catch (ActivityNotFoundException e) {
					}
				} else {
					// Shows a short "product not found" toast when the parsed id is empty.
					Toast.makeText(getContext(), "没有找到这个商品！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private class OrderUrlSpan extends ClickableSpan {

		OrderUrlSpan() {
		}

		@Override
		public void onClick(View widget) {
			if (TextUtils.equals("longClicked", (CharSequence) widget.getTag())) {
				widget.setTag("");
				return;
			}
			// returnSn comes from the last onSetUpView: empty means a normal order-track click,
			// otherwise a return-order click; the message itself travels with the event.
			if (TextUtils.isEmpty(returnSn)) {
				MessageHelper.getInstance().notifyOnEvent("clickOrderTrack", message);
			} else {
				MessageHelper.getInstance().notifyOnEvent("clickReturnOrderTrack", message);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Underlines the whole order text and colors it with btn_login_normal instead of the
			// default link color.
			ds.setUnderlineText(true);
			ds.setColor(getResources().getColor(R.color.btn_login_normal));
		}
	}
}
