/*
 * Copies four goods fields straight from the top level of the message JSON. Unlike the order card,
 * there is no nested object and no null result.
 */
package com.easemob.easeui.domain;

import org.json.JSONObject;

/**
 * The goods card of a track message, read from the message JSON's own keys.
 */
public class TrackMessageEntity {
    private String desc;
    private String price;
    private String imgUrl;
    private String itemUrl;

    public static TrackMessageEntity getEntityFromJSONObject(JSONObject jsonObject) {
        // Always returns an entity, and a JSON object with none of the keys gives four empty
        // strings.
        TrackMessageEntity entity = new TrackMessageEntity();
        entity.desc = jsonObject.optString("desc");
        entity.price = jsonObject.optString("price");
        entity.imgUrl = jsonObject.optString("img_url");
        entity.itemUrl = jsonObject.optString("item_url");
        return entity;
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
