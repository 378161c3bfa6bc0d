/*
 * Wraps a Tencent IM TIMMessage in a flat object with public fields that the chat UI can read
 * directly. Building it from a message runs transformMessage at once. That method uses the first
 * element to choose msgType and fill the fields for that type, and reads an optional custom second
 * element into extMap and jsonObject. It also copies the status, direction, time and conversation
 * type. The JSON getters and the is*Msg checks then read only extMap and jsonObject. The
 * no-argument constructor leaves every field at its default; MessageBoxNotificationClickReceiver
 * fills such an instance from JSON with Gson, so message, msgExt and conExt stay null there.
 */
package com.easemob.easeui;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.easemob.easeui.callback.BaseMessageCallback;
import com.easemob.easeui.utils.PathUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息实体类
 */

public class BaseMessage {

    public static enum ChatType {
        // 单聊
        SINGLE,
        // 群聊
        GROUP
    }

    public static enum BaseMessageType {
        IMAGE, VOICE, TEXT, LOCATION, CUSTOM, SNSTips, SYSTEM
    }

    public enum Status {
        Invalid(0),
        Sending(1),
        SendSucc(2),
        SendFail(3),
        HasDeleted(4),
        LocalImported(5),
        HasRevoked(6);
        /**
         * The constructor replaces this initial value for every constant, so getStatus returns the
         * number in parentheses; for example, HasRevoked gives 6.
         */
        private int status = 2;

        Status(int status) {
            this.status = status;
        }

        public final int getStatus() {
            return status;
        }
    }

    public static enum Direct {
        SEND, RECEIVE
    }

    public BaseMessageType msgType;

    public String msgContent;

    public long timeStamp;

    public String msgId;

    public Direct direct;

    public String sendUserName;

    public String sendUserImage;

    public String sendSqUserName;

    /**
     * Counts the characters of the decimal form, including a minus sign: 1234 gives 4 and -5 gives
     * 2.
     */
    private static int getNumLength(int num) {
        return String.valueOf(num).length();
    }

    /**
     * Joins the text of the Text elements in list order and skips every other element type. An
     * empty list gives an empty builder.
     */
    public static SpannableStringBuilder getString(List<TIMElem> elems) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < elems.size(); i++) {
            switch (elems.get(i).getType()) {
                case Text:
                    builder.append(((TIMTextElem) elems.get(i)).getText());
                    break;
                default:
                    break;
            }
        }
        return builder;
    }

    /**
     * Filled only for image messages, from the first element.
     */
    public List<TIMImage> imageList;
    public String imagePath;

    /**
     * Stays null until the asynchronous voice download in transformMessage succeeds, so readers
     * right after construction can see null.
     */
    public String soundPath;
    public String filePath;
    public long soundDuration;

    public String addressDesc;
    public double latitude;
    public double longitude;

    public byte[] faceData;
    public int faceIndex;

    /**
     * The SDK's own conversation type, taken from the message's conversation; it is not the
     * ChatType enum above.
     */
    public TIMConversationType chatType;

    public boolean isDelivered;

    /**
     * Both extension objects are created in transformMessage and remain null for instances built
     * with the no-argument constructor; readMessage checks conExt for that.
     */
    public TIMConversationExt conExt = null;

    public TIMMessageExt msgExt = null;

    public String msgTitle;

    public String receiveUser;
    /**
     * The wrapped SDK message; isSelf and getMessage depend on it being set.
     */
    protected TIMMessage message;

    public Status status;

    public String customMsgKey;

    public String extMap;

    public JSONObject jsonObject;

    public BaseMessage() { }

    /**
     * Throws NullPointerException at once if message is null, because transformMessage checks it
     * first.
     */
    public BaseMessage(TIMMessage message) {
        this.message = message;
        transformMessage();
    }

    private BaseMessageCallback.BaseMessageStatusCallback messageStatusCallback;

    public BaseMessageCallback.BaseMessageStatusCallback getMessageStatusCallback() {
        return messageStatusCallback;
    }

    public void setMessageStatusCallback(BaseMessageCallback.BaseMessageStatusCallback messageStatusCallback) {
        this.messageStatusCallback = messageStatusCallback;
    }

    private void transformMessage() {
        if (message == null) {
            throw new NullPointerException("message can't be null");
        }
        msgExt = new TIMMessageExt(message);
        conExt = new TIMConversationExt(message.getConversation());

        msgId = message.getMsgId();
        sendUserName = message.getSender();

        // Only the first element decides msgType; any later elements are looked at only by the
        // custom-data block below.
        TIMElem elem = message.getElement(0);
        TIMElemType type = message.getElement(0).getType();

        if (type == TIMElemType.Image) {
            TIMImageElem imageElem = (TIMImageElem) elem;
            imageList = imageElem.getImageList();
            imagePath = imageElem.getPath();
            msgType = BaseMessageType.IMAGE;
        } else if (type == TIMElemType.Sound) {
            TIMSoundElem soundElem = (TIMSoundElem) elem;
            //将语音下载到本地，成功后记录语音文件路径
            soundElem.getSoundToFile(PathUtils.getInstance().getVoicePath() + soundElem.getUuid(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess() {
                    // This runs in the SDK callback after the download, so soundPath is set later
                    // than the other fields; on error it stays null.
                    soundPath = PathUtils.getInstance().getVoicePath() + soundElem.getUuid();
                }
            });
            soundDuration = soundElem.getDuration();
            msgType = BaseMessageType.VOICE;
        } else if (type == TIMElemType.Location) {
            TIMLocationElem locationElem = (TIMLocationElem) elem;
            addressDesc = locationElem.getDesc();
            latitude = locationElem.getLatitude();
            longitude = locationElem.getLongitude();
            msgType = BaseMessageType.LOCATION;
        } else if (type == TIMElemType.GroupSystem) {
            msgType = BaseMessageType.SYSTEM;
        } else if (type == TIMElemType.SNSTips) {
            msgType = BaseMessageType.SNSTips;
        } else {
            msgType = BaseMessageType.TEXT;
            msgContent = ((TIMTextElem) elem).getText();
        }

        // A custom second element that parses as JSON fills jsonObject; a command message (see
        // isCmdMsg) then becomes CUSTOM, while notices, goods and order messages keep the type of
        // their first element. Otherwise extMap keeps the raw text and jsonObject stays null.
        if (message.getElementCount() > 1) {
            TIMElem customElem = message.getElement(1);
            if (customElem instanceof TIMCustomElem) {
                TIMCustomElem custom = (TIMCustomElem) customElem;
                // The bytes are decoded with the platform default charset, and the raw text is
                // kept even if it is not valid JSON.
                extMap = new String(custom.getData());
                try {
                    jsonObject = new JSONObject(extMap);
                    if (isCmdMsg()) msgType = BaseMessageType.CUSTOM;
                } catch (JSONException e) {
                    // On a parse failure jsonObject stays null, so the JSON getters return their
                    // empty defaults and isCmdMsg is false.
                    e.printStackTrace();
                }
            }
        }
        // Statuses with no branch here, such as LocalImported, leave status null.
        if (message.status() == TIMMessageStatus.Sending) {
            status = Status.Sending;
        } else if (message.status() == TIMMessageStatus.SendFail) {
            status = Status.SendFail;
        } else if (message.status() == TIMMessageStatus.SendSucc) {
            status = Status.SendSucc;
        } else if (message.status() == TIMMessageStatus.Invalid) {
            status = Status.Invalid;
        } else if (message.status() == TIMMessageStatus.HasDeleted) {
            status = Status.HasDeleted;
        } else if (message.status() == TIMMessageStatus.HasRevoked) { // 消息撤回
            status = Status.HasRevoked;
        }
        direct = message.isSelf() ? Direct.SEND : Direct.RECEIVE;
        timeStamp = message.timestamp();
        chatType = message.getConversation().getType();
    }

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * Does nothing when conExt is null, which is the case for Gson-built instances.
     */
    public void readMessage() {
        if (conExt != null) conExt.setReadMessage(message, null);
    }

    /**
     * 获取json非string参数
     *
     * @param key 键值
     * @return
     */
    public Long getJsonLongParam(String key) {
        // Returns 0 when the key, the raw text or the parsed object is missing. optLong also gives
        // 0 for an absent or non-numeric value, so {"n":"x"} with key "n" yields 0.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extMap)
                || jsonObject == null) {
            return 0L;
        }
        return jsonObject.optLong(key);
    }

    /**
     * 获取json string参数
     *
     * @param key 键值
     * @return
     */
    public String getJsonStringParam(String key) {
        // Returns null when there is no parsed payload, but optString returns "" for an absent
        // key, so callers can tell "no payload" apart from "no such key".
        if (TextUtils.isEmpty(extMap) || jsonObject == null) {
            return null;
        }
        return jsonObject.optString(key);
    }

    /**
     * 获取json bool参数
     * @param key
     * @return
     */
    public boolean getJsonBoolParam(String key) {
        // Gives true only when the value reads as true to optBoolean, for example true or the
        // string "true"; an absent key gives false.
        if (TextUtils.isEmpty(extMap) || jsonObject == null ||
                !jsonObject.optBoolean(key)) {
            return false;
        }
        return true;
    }

    /**
     * 是否商品物流消息
     */
    public boolean isGoodsTrackMsg() {
        // Checks only that the key "order" or "track" exists; its value is not read.
        if (TextUtils.isEmpty(extMap) || jsonObject == null
                || !(jsonObject.has("order") || jsonObject.has("track"))) {
            return false;
        }
        return true;
    }

    /**
     * Needs msgExt, so it works only on instances built from a TIMMessage.
     */
    public boolean isAcked() {
        return msgExt.isPeerReaded();
    }

    /**
     * 获取发送者
     *
     * @return
     */
    public String getSender() {
        return sendUserName;
    }

    /**
     * 获取消息文字内容
     *
     * @return
     */
    public String getContent() {
        // Reads "content" from the custom JSON, not msgContent. The text of a plain text message
        // is in msgContent, and this returns null for it unless the payload also has a "content"
        // key.
        if (jsonObject != null && jsonObject.has("content")) {
            return jsonObject.optString("content");
        }
        return null;
    }

    /**
     * 是否是来自于自己的消息
     *
     * @return
     */
    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * 是否是cmd消息
     * @return
     */
    public boolean isCmdMsg() {
        // Either test makes a command: {"extType":"cmd"} or any payload that has a sqLiveType key,
        // whatever its value.
        return jsonObject != null && (TextUtils.equals(jsonObject.optString("extType"), "cmd")
                || jsonObject.has("sqLiveType"));
    }

    /**
     * 获取cmd消息动作标识
     * @return
     */
    public String getCmdMessageAction() {
        // Unlike the is*Msg checks, this does not test jsonObject for null first; it returns ""
        // when the action key is absent.
        return jsonObject.optString("action");
    }

    /**
     * 是否退出登录消息
     * @return
     */
    public boolean isLogoutMsg() {
        // Each is*Msg check requires isCmdMsg and then compares action with one constant. For
        // example, {"extType":"cmd","action":"logout"} is true here and false in isKillAppMsg.
        return isCmdMsg() && TextUtils.equals(jsonObject.optString("action"), EaseConstant
                .LOGOUT_CMD_ACTION);
    }

    /**
     * 是否终止app消息
     * @return
     */
    public boolean isKillAppMsg() {
        return isCmdMsg() && TextUtils.equals(jsonObject.optString("action"), EaseConstant
                .KILL_APP_CMD_ACTION);
    }

    /**
     * 是否禁言消息
     * @return
     */
    public boolean isForbidTalkMsg() {
        return isCmdMsg() && TextUtils.equals(jsonObject.optString("action"), EaseConstant
                .CMD_LIVE_FORBID_TALK);
    }

    /**
     * 是否解禁消息
     * @return
     */
    public boolean isKeepTalkMsg() {
        return isCmdMsg() && TextUtils.equals(jsonObject.optString("action"), EaseConstant
                .CMD_LIVE_KEEP_TALK);
    }

    /**
     * 是否更新了联系人信息
     * @return
     */
    public boolean isUpdateUserInfoMsg() {
        return isCmdMsg() && TextUtils.equals(jsonObject.optString("action"), EaseConstant
                .UPDATE_USER_INFO_ACTION);
    }

    /**
     * 是否删除会话
     * @return
     */
    public boolean isDeleteConversationMsg() {
        return isCmdMsg() && TextUtils.equals(jsonObject.optString("action"), EaseConstant
                .DELETE_CONVERSATION);
    }

    /**
     * 是否更新物流信息
     * @return
     */
    public boolean isUpdateExpressMsg() {
        return isCmdMsg() && TextUtils.equals(jsonObject.optString("action"), EaseConstant
                .UPDATE_EXPRESS_CMD_ACTION);
    }
}
