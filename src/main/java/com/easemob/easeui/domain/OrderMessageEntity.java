/*
 * Reads five fields from the nested "order" object once, when the entity is parsed. The entity has
 * no setters, so it keeps the values as they were read.
 */
package com.easemob.easeui.domain;

import org.json.JSONObject;

/**
 * The order card of a message: the object under the message JSON's "order" key.
 */
public class OrderMessageEntity {
    private String orderTitle;
    private String desc;
    private String price;
    private String imgUrl;
    private String itemUrl;

    /** Null when "order" holds no object. */
    public static OrderMessageEntity getEntityFromJSONObject(JSONObject jsonObject) {
        JSONObject order = jsonObject.optJSONObject("order");
        if (order == null) {
            return null;
        }
        OrderMessageEntity entity = new OrderMessageEntity();
        // optString turns a missing key into "", so the getters of a parsed entity never return
        // null. A JSON null value, however, reads as the text "null".
        entity.orderTitle = order.optString("order_title");
        entity.desc = order.optString("desc");
        entity.price = order.optString("price");
        entity.imgUrl = order.optString("img_url");
        entity.itemUrl = order.optString("item_url");
        return entity;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getItemUrl() {
        return itemUrl;
    }
}
