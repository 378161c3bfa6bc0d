/*
 * Static-only helper: the private constructor blocks instances, and isOrderTrackMsg does not read
 * its argument.
 */
package com.easemob.easeui;

/**
 * 消息工厂
 */

public class MessageFactory {

    private MessageFactory() {

    }

    /**
     * 是否物流消息，目前总是返回false
     * @param recevierId
     * @return
     */
    public static boolean isOrderTrackMsg(String recevierId) {
        return false;
    }

}
