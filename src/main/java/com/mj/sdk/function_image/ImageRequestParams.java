package com.mj.sdk.function_image;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a part image request (reqPartImage): the image's plan sequence.
 */
class ImageRequestParams {

    static JSONObject create(String planSequence) {
        JSONObject params = new JSONObject();
        try {
            params.put("PlanSequence", planSequence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
