package com.mj.sdk.function_querybydraw;

import com.mj.sdk.core.model.PartBean;
import com.mj.sdk.function_character.PartQueryHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies of the draw, recommend and relevance queries, and the parts of their answers.
 * Each body names the vehicle set by SDK_Function_QueryByDraw.Init.
 */
class QueryByDrawParams {

    /**
     * The drawn area as points of the car image, each a fraction (0..1) of its width and height.
     */
    static String buildDrawRequest(List<float[]> points, boolean chassisMode) throws JSONException {
        JSONArray area = new JSONArray();
        for (float[] point : points) {
            area.put(new JSONArray().put((double) point[0]).put((double) point[1]));
        }
        return vehicle().put("CarBody", SDK_Function_QueryByDraw.getInstance().getCarBody())
                .put("Chassis", chassisMode)
                .put("DrawArea", area)
                .toString();
    }

    static String buildRecommendRequest(List<PartBean> selected) throws JSONException {
        JSONArray parts = new JSONArray();
        for (PartBean part : selected) {
            parts.put(new JSONObject().put("partNo", part.getPartNo()).put("standardPartName", part.getPart_name()));
        }
        return vehicle().put("context", QueryByDrawCache.getInstance().getContext())
                .put("SelectedParts", parts)
                .toString();
    }

    static String buildRelevanceRequest(String image, String partNo) throws JSONException {
        return vehicle().put("Image", image).put("PartNo", partNo).toString();
    }

    /**
     * The "selections" of a draw or recommend answer are part records of the same shape as a part
     * query's PartResult, read by the same rules; null when there are none.
     */
    static List<PartBean> parseSelectionParts(String json) throws JSONException {
        JSONObject response = new JSONObject(json);
        return PartQueryHelper.parseParts(new JSONObject().put("ResponseCode", "8000001")
                .put("ImagePrePath", response.optString("ImagePrePath"))
                .put("PartResult", response.optJSONArray("selections"))
                .toString());
    }

    private static JSONObject vehicle() throws JSONException {
        SDK_Function_QueryByDraw draw = SDK_Function_QueryByDraw.getInstance();
        return new JSONObject().put("VinCode", draw.getVinCode())
                .put("OptionCode", draw.getOptionCode())
                .put("CarBrand", draw.getCarBrand())
                .put("vehicleId", draw.getVehicleId());
    }
}
