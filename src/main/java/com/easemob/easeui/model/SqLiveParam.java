/*
 * Serializable holder of a live session's type, state, counters, nickname, user name and goods
 * list text.
 */
package com.easemob.easeui.model;

import java.io.Serializable;

public class SqLiveParam implements Serializable {


    public String type;

    public String state;

    public String nickName;

    public int onlineCount;

    public int likeCount;

    public String sqUserName;

    public String goodsList;
}
