/*
 * Queries a VIN parsing service and turns its JSON reply into a VINResponseBean for a listener.
 * queryVin builds the request body and sends it through SDK_Core under SERVICE_PATH. On a
 * transport success it passes the raw reply string to parseResponse. Transport failures and parse
 * failures both end in listener.loadFailure, and results arrive only through these callbacks.
 */
package com.mj.sdk.function_vin;

import android.text.TextUtils;

import com.mj.sdk.core.callback.BaseCallBack;
import com.mj.sdk.core.sdk.SDK_Core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VinService {
    public static final String SERVICE_PATH = "MingjueServiceDirectory/sdk/vinParseService";

    public static void queryVin(String vin, final SDK_Function_Vin_Listener listener) {
        JSONObject request = buildRequest(vin);
        SDK_Core.getInstance().register(SERVICE_PATH, request, new BaseCallBack<String>() {
            @Override
            public void callBackSuccess(String o) {
                parseResponse(o, new BaseCallBack<VINResponseBean>() {
                    @Override
                    public void callBackSuccess(VINResponseBean o) {
                        listener.loadSuccess(o);
                    }

                    @Override
                    public void callBackFailure(Exception e) {
                        String message = e.getMessage();
                        if ("1001".equals(message) ||
                                "1002".equals(message) ||
                                "1003".equals(message) ||
                                "1004".equals(message) ||
                                "1005".equals(message) ||
                                "1006".equals(message)) {
                            // known error codes get no special handling
                        }
                        // Every parse failure reaches the listener unchanged, whatever its code,
                        // and the exception message holds either the service code or the JSON
                        // error text.
                        listener.loadFailure(e);
                    }
                });
            }

            @Override
            public void callBackFailure(Exception e) {
                // Request-level failures from SDK_Core are forwarded without any parsing.
                listener.loadFailure(e);
            }
        });
    }


    /**
     * The request body holds only the fixed TransactionType and the VIN. Any exception from put is
     * only printed, so the object is returned even then.
     */
    public static JSONObject buildRequest(String vin) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TransactionType", "SDK_001");
            jsonObject.put("VinCode", vin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Only code "0000" counts as success. Any other code, including an empty one when the key is
     * missing, fails with that code as the exception message. On a JSONException the stack
     * trace is printed and callBack fails with that exception.
     */
    public static void parseResponse(String json, BaseCallBack<VINResponseBean> callBack) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives an empty string when code is absent, so the comparison never sees
            // null.
            String responseCode = jsonObject.optString("code");
            if (responseCode.equals("0000")) {
                String maker = jsonObject.optString("Maker");
                String brandCode = jsonObject.optString("BrandCode");
                String brand = jsonObject.optString("Brand");
                // OptionList is read as text and then parsed on its own. A missing key gives an
                // empty string, which fails to parse and is reported through the JSONException
                // path below.
                JSONArray responseArray = new JSONArray(jsonObject.optString("OptionList"));
                List<VINOptionBean> list = new ArrayList<>();

                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject optionJSONObject = responseArray.optJSONObject(i);
                    VINOptionBean option = new VINOptionBean();
                    String body = optionJSONObject.optString("body");
                    // optString returns the text null for a JSON null value, so that text is
                    // treated like a missing body and replaced by a fixed default.
                    if (!TextUtils.isEmpty(body) && !body.equals("") && !body.equals("null")) {
                        option.setBody(body);
                    } else {
                        option.setBody("三厢4门");
                    }
                    // The remaining option fields are copied as they are, each becoming an empty
                    // string when its key is absent.
                    option.setMaker(optionJSONObject.optString("maker"));
                    option.setGyroBrand(optionJSONObject.optString("gyroBrand"));
                    option.setCarCountry(optionJSONObject.optString("carCountry"));
                    option.setCarSerial(optionJSONObject.optString("carSerial"));
                    option.setCarType(optionJSONObject.optString("carType"));
                    option.setMaxPrice(optionJSONObject.optString("maxPrice"));
                    option.setMinPrice(optionJSONObject.optString("minPrice"));
                    option.setModelName(optionJSONObject.optString("modelName"));
                    option.setModelNameEng(optionJSONObject.optString("modelNameEng"));
                    option.setBrandClass(optionJSONObject.optString("brandClass"));
                    option.setMotor(optionJSONObject.optString("motor"));
                    option.setOptionCode(optionJSONObject.optString("optionCode"));
                    option.setOptionInfo(optionJSONObject.optString("optionInfo"));
                    option.setProduceYear(optionJSONObject.optString("produceYear"));
                    option.setTransMission(optionJSONObject.optString("transMission"));
                    // Splits on commas only: "A,B" gives [A, B], while a missing key gives one
                    // empty element rather than an empty array.
                    String s = optionJSONObject.optString("standardPartNames");
                    option.setStandardPartNamesList(s.split("[,]"));
                    list.add(option);
                }

                // Options keep the order of the reply array, and maker, brand code and brand come
                // from the reply root.
                callBack.callBackSuccess(new VINResponseBean(maker, list, brandCode, brand));
            } else {
                callBack.callBackFailure(new Exception(responseCode));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.callBackFailure(e);
        }
    }
}
