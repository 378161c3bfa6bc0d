/*
 * Plain serializable record of one pushed message, with every field public and unset by default.
 */
package com.easemob.easeui.domain;

import java.io.Serializable;

public class PushInfo implements Serializable {
    public String id;

    public String deleteReason;

    public String sendTime;

    public String name;

    public String key;

    public String url;

    public String jsonParam;

    public String code;

    public Integer msgCount;

    public String appName;

    public Long messageId;

    public Long userId;

    public String action;

    public String role;

    public String isShow;

    public String kind;

    public String isSend;

    public String isRead;

    public String pushType;

    public String imUserName;

    public String extraMap;

    public String readTime;

    /**
     * MessageBoxAdapter picks the row from this value: "system", "logistics" or "activity", with
     * anything else shown as a system row.
     */
    public String msgType;

    public String msgContent;

    public String msgTitle;

    public String msgPic;

    public String msgTypeName;

    public String pushContent;
}
