/*
 * Looks up parts for a vehicle through the SDK core service and turns the reply into PartBean
 * objects. sendQuery builds a JSON request with buildRequest and registers it under
 * PART_INFO_PATH. The success callback passes the reply string to parseParts, which uses
 * parsePrice for prices. A null list from parseParts is reported to the listener as a failure. An
 * empty list is reported as a success.
 */
package com.mj.sdk.function_character;

import android.text.TextUtils;

import com.mj.sdk.core.callback.BaseCallBack;
import com.mj.sdk.core.model.PartBean;
import com.mj.sdk.core.sdk.SDK_Core;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartQueryHelper {

    public static final String PART_INFO_PATH = "MingjueServiceDirectory/sdk/reqPartInfoByVinWithRegionNames";
    /**
     * US symbols keep the decimal separator a dot whatever the device locale, so the formatted
     * text can be read back by BigDecimal.
     */
    public static DecimalFormat priceFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));

    /*配件价格
    * */

    public static BigDecimal parsePrice(String input) {
        // Empty or "null" text counts as a price of 0, which formats to ".00" and reads back as
        // 0.00.
        if (TextUtils.isEmpty(input) || input.equals("null") || input.equals("")) {
            input = "0";
        }
        // A percent sign is stripped, so "12.5%" becomes 12.5, is formatted as "12.50" and becomes
        // the BigDecimal 12.50. Non-numeric text throws NumberFormatException to the caller.
        input = input.replace("%", "");
        //格式化为两位小数
        return new BigDecimal(priceFormat.format(Double.parseDouble(input))).setScale(2, BigDecimal.ROUND_UNNECESSARY);
    }

    public static void sendQuery(String vin, String optionCode, String partName, SDK_Function_Character.QueryMode queryMode, String vehicleId, final SDK_Function_Character_Listener listener) {
        SDK_Core.getInstance().register(PART_INFO_PATH, buildRequest(vin, optionCode, partName, queryMode, vehicleId), new BaseCallBack() {

            @Override
            public void callBackSuccess(Object json) {
                handleResponse((String) json);
            }

            // Reached only after callBackSuccess casts the reply to String.
            public void handleResponse(String response) {
                List<PartBean> partResult = parseParts(response);
                // parseParts returns null for a null reply, a response code other than 8000001,
                // malformed JSON or an unparsable price.
                if (partResult == null) {
                    listener.queryByCharacterFailure(new Exception("找不到该配件!"));
                    return;
                }
                listener.queryByCharacterSuccess(partResult);
            }

            @Override
            public void callBackFailure(Exception e) {
                listener.queryByCharacterFailure(e);
            }
        });
    }

    public static JSONObject buildRequest(String vin, String optionCode, String partName, SDK_Function_Character.QueryMode queryMode, String vehicleId) {
        JSONObject request = new JSONObject();

        try {
            request.put("TransactionType", "SDK_008");
            // VinCode is left out of the request entirely when no VIN is given, rather than sent
            // empty.
            if (!TextUtils.isEmpty(vin) && !vin.equals("")) {
                request.put("VinCode", vin);
            }
            request.put("OptionCode", optionCode);
            request.put("RegionPartNames", partName);
            request.put("vehicleId", vehicleId);
            // A null queryMode makes this switch throw. The catch below handles it, so the request
            // goes out without QueryMode.
            switch (queryMode) {
                case Manual_Input:
                    request.put("QueryMode", "手动输入");
                    break;
                case Voice:
                    request.put("QueryMode", "语音");
                    break;
                case Initial:
                    request.put("QueryMode", "首字母");
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    public static List<PartBean> parseParts(String json) {
        List<PartBean> data = new ArrayList<PartBean>();
        try {
            
            if (json == null) {
                return null;
            }
            JSONObject completeResult = new JSONObject(json);

            String ResponseCode = completeResult.optString("ResponseCode");
            String ImagePrePath = completeResult.optString("ImagePrePath");
            // Every code other than 8000001 is treated as "no result" and gives null, not an empty
            // list.
            if (!ResponseCode.equals("8000001")) {
                return null;
            }
            // A missing PartResult array throws JSONException, which is caught below and gives
            // null.
            JSONArray jsonArray = completeResult.getJSONArray("PartResult");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    PartBean p = new PartBean();
                    // The reply-level image prefix is copied into every part.
                    p.setImagePrePath(ImagePrePath);
                    p.setSubstitute(j.optString("substitute"));
                    p.setPartNo(j.optString("partNo"));

                    // With no reverse flag and a real substitute, the two numbers swap. For
                    // example, partNo "A" and substitute "B" are stored as partNo "B" and
                    // substitute "A".
                    if (TextUtils.isEmpty(j.optString("reverse")) && !TextUtils.isEmpty(j.optString("substitute")) && !j.optString("substitute").equals("null")) {
                        p.setSubstitute(j.optString("partNo"));
                        p.setPartNo(j.optString("substitute"));
                    }
                    p.setSubstitutePrice(j.optString("substitutePrice"));
                    p.setImage(j.optString("image"));
                    // -1 marks a missing price. Non-numeric price text makes this method return null.
                    p.setPartprice((!TextUtils.isEmpty(j.optString("partPrice"))) && !j.optString("partPrice").equals("null") ? parsePrice(j.optString("partPrice")) : new BigDecimal(-1));
                    p.setPartRefOnImage(j.optString("partRefOnImage"));
                    p.setPart_name(j.optString("standardPartName"));
                    data.add(p);
                }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }

        return data;
    }

}
