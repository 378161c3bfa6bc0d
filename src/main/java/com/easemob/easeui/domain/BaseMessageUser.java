/*
 * Plain holder of a chat user's profile and login fields; the constructor sets only imUserId and
 * leaves the rest null.
 */
package com.easemob.easeui.domain;

public class BaseMessageUser {

    public String userType;
    public String userName;
    public String userImage;
    public String password;
    public String imUserId;
    public String sellerType;
    public Long userId;
    public Long storeId;

    public BaseMessageUser(String imUserId) {
        this.imUserId = imUserId;
    }
}
