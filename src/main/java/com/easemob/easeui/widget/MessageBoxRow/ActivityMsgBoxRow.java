/*
 * Renders an item of the message box in one of two layouts, chosen by the message's msgType. An
 * "activityList" message gets a card built from a JSON array stored under the "list" key of
 * extraMap. The first entry of that array fills the header image and caption, and each later entry
 * becomes a tappable row. Every other type uses the shared title, content and picture layout. Taps
 * on the card or on a row open a web page for the entry's url through the base class's pushView.
 */
package com.easemob.easeui.widget.MessageBoxRow;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.galbeto.fauna.util.AppUtil;
import com.galbeto.fauna.util.GlideUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMsgBoxRow extends MessageBoxBaseRow {

    private boolean isActivityList = true;
    public ActivityMsgBoxRow(Context context, PushInfo message, int position, EaseChatMessageList.OnItemClickListener listener) {
        super(context, message, position, listener);
    }

    @Override
    protected void onInflatView() {
        // Runs from the base constructor, which assigns message before init(), so msgType can
        // already be read here; a null message keeps the card layout.
        int layout = R.layout.ease_row_activities_layout;
        if (message != null && !TextUtils.equals(message.msgType, "activityList")) {
            isActivityList = false;
            layout = R.layout.message_box_system_logistics_layout;
        }
        inflater.inflate(layout, this);
    }

    /**
     * 点击分享的url事件
     * @param webUrl
     */
    protected void clickShareUrlEvent(String webUrl){
        // A null or empty url does nothing; otherwise the url goes to the web page screen with a
        // fixed title, and a missing target activity is swallowed so the tap has no effect.
        if (!TextUtils.isEmpty(webUrl)) {
            Bundle b = new Bundle();
            b.putString("from", "EaseChatActivitiewMsg");
            b.putString("titleStr", "示例活动");
            b.putString("webUrl", webUrl);
            try {
                pushView(b, "com.galbeto.tauna.activity.common.WebPageActivity");
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    @Override
    protected void initChildView() {
        // Uses the same msgType test as onInflatView, so the branch taken matches the layout
        // inflated for this row.
        if (TextUtils.equals(message.msgType, "activityList")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Makes the image fill its parent with an 11dp gap on every side; dp2px converts so
            // the gap keeps the same physical size on any screen density.
            int offset = AppUtil.dp2px(11.0F);
            params.setMargins(offset, offset, offset, offset);
            actImg.setLayoutParams(params);
            if (actContainer != null) {
                String listJson = MessageHelper.getInstance().getExtraMapStringParam(message.extraMap, "list");
                if (!TextUtils.isEmpty(listJson)) {
                    try {
                        JSONArray array = new JSONArray(listJson);
                        // Rows are rebound through setUpView, so rows from an earlier bind are
                        // cleared first; without this each rebind would append the whole list
                        // again.
                        if (actContainer.getChildCount() > 0) {
                            actContainer.removeAllViews();
                        }
                        /**
                         * 第二条开始使用activity_type_1_layout视图进行展示
                         */
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject objMap = array.optJSONObject(i);
                            String title = objMap.optString("content");
                            String desc = objMap.optString("picUrl");
                            objMap.optString("code");
                            String webUrl = objMap.optString("url");

                            // Entry 0 fills the fixed header, so a three-item array gives the
                            // header plus two inflated rows.
                            if (i == 0) {
                                if (!TextUtils.isEmpty(title)) {
                                    actDesc.setText(title);
                                }
                                if (!TextUtils.isEmpty(webUrl)) {
                                    // The url is kept on the image's tag so the bubble click below
                                    // reads it at tap time; when the first entry has no url, no
                                    // tag is set here and no image is loaded.
                                    actImg.setTag(webUrl);
                                    GlideUtil.getInstance().loadImage(context, desc + "!L", actImg,
                                            MessageHelper.userPhotoImageOptions());
                                }
                                // Replaces the listener setUpView put on the bubble, since
                                // initChildView runs after it, so tapping this card opens the
                                // stored url instead of running the generic message handling.
                                bubbleLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (actImg.getTag() != null) {
                                            clickShareUrlEvent((String) actImg.getTag());
                                        }
                                    }
                                });
                            } else {
                                // Inflated with no parent, then appended below the header; a row
                                // with no url gets no click listener.
                                View row_layout = inflater.inflate(R.layout.activity_type_1_layout, null);
                                ImageView type1Image = (ImageView) row_layout.findViewById(R.id.type1_img);
                                TextView type1Title = (TextView) row_layout.findViewById(R.id.type1_title);
                                if (!TextUtils.isEmpty(title)) {
                                    type1Title.setText(title);
                                }
                                if (!TextUtils.isEmpty(desc)) {
                                    GlideUtil.getInstance().loadImage(context, desc + "!S", type1Image,
                                            MessageHelper.smallOptions());
                                }
                                if (!TextUtils.isEmpty(webUrl)) {
                                    row_layout.setTag(webUrl);
                                    row_layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            clickShareUrlEvent((String) view.getTag());
                                        }
                                    });
                                }
                                actContainer.addView(row_layout);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed list string leaves the container as it was, because parsing
                        // fails before any view is cleared or added.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            msgTitleText.setText(message.msgTitle);
            msgContentText.setText(message.msgContent);

            // The "!S" suffix is appended on every bind here, while SystemMsgBoxRow appends it
            // only once.
            GlideUtil.getInstance().loadImage(context, message.msgPic+"!S", msgImg, MessageHelper.smallOptions());
        }
    }
}
