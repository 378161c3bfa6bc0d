/*
 * Chat user type for robot accounts, built from a username like any EaseUser.
 */
package com.easemob.chat.domain;

import com.easemob.easeui.domain.EaseUser;

/**
 * 机器人用户类
 *
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }

}
