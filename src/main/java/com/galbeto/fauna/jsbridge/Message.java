/*
 * Holds one bridge message made of five strings (handler name, callback id, response id, data and
 * response data) and converts it to and from JSON. The key names come from the constants below.
 * toJson writes all five fields. fromJson reads one object and fromJsonList reads an array of
 * objects, and both leave a field null where its key is absent. Parse errors are printed rather
 * than thrown: fromJson still returns a message, and fromJsonList returns the messages it finished
 * before the error.
 */
package com.galbeto.fauna.jsbridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message {

    /**
     * The keys are shared by toJson and both parsers, so renaming one changes the written format
     * and the expected format together.
     */
    private final static String HANDLER_NAME_KEY = "handlerName";
    private final static String CALLBACK_ID_KEY = "callbackId";
    private final static String RESPONSE_ID_KEY = "responseId";
    private final static String DATA_KEY = "data";
    private final static String RESPONSE_DATA_KEY = "responseData";

    private String handlerName;
    private String callbackId;
    private String responseId;
    private String data;
    private String responseData;

    public String getCallbackId() {
        return callbackId;
    }

    public String getResponseData() {
        return responseData;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getData() {
        return data;
    }

    /**
     * JSONObject.put with a null value leaves the key out, so unset fields are omitted and read
     * back as null by fromJson. Returns null only if a put throws.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();

        try {
            jo.put(CALLBACK_ID_KEY, getCallbackId());
            jo.put(DATA_KEY, getData());
            jo.put(HANDLER_NAME_KEY, getHandlerName());
            jo.put(RESPONSE_DATA_KEY, getResponseData());
            jo.put(RESPONSE_ID_KEY, getResponseId());

            return jo.toString();
        } catch (JSONException e) {

            e.printStackTrace();

            return null;
        }
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Example: {"handlerName":"h","data":"x"} gives handlerName "h", data "x" and the other three
     * fields null. Text that is not a JSON object gives a message with every field null, never a
     * null reference.
     */
    public static Message fromJson(String jsonStr) {
        Message m = new Message();

        try {
            JSONObject jo = new JSONObject(jsonStr);

            // The has check keeps an absent key from throwing, so a missing field becomes null
            // instead of ending the parse.
            String handlerName = jo.has(HANDLER_NAME_KEY) ? jo.getString(HANDLER_NAME_KEY) : null;
            m.setHandlerName(handlerName);

            String callbackId = jo.has(CALLBACK_ID_KEY) ? jo.getString(CALLBACK_ID_KEY) : null;
            m.setCallbackId(callbackId);

            String responseData = jo.has(RESPONSE_DATA_KEY) ? jo.getString(RESPONSE_DATA_KEY) : null;
            m.setResponseData(responseData);

            String responseId = jo.has(RESPONSE_ID_KEY) ? jo.getString(RESPONSE_ID_KEY) : null;
            m.setResponseId(responseId);

            String data = jo.has(DATA_KEY) ? jo.getString(DATA_KEY) : null;
            m.setData(data);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return m;
    }

    /**
     * Expects an array of message objects. A malformed array yields an empty list, and an error at
     * element i stops the loop, keeping elements 0 to i-1.
     */
    public static List<Message> fromJsonList(String json){
        List<Message> messages = new ArrayList<Message>();
        try {
            JSONArray array = new JSONArray(json);
            for(int i=0;i<array.length();i++){
                Message m = new Message();
                JSONObject jo = array.getJSONObject(i);

                String handlerName = jo.has(HANDLER_NAME_KEY) ? jo.getString(HANDLER_NAME_KEY) : null;
                m.setHandlerName(handlerName);

                String callbackId = jo.has(CALLBACK_ID_KEY) ? jo.getString(CALLBACK_ID_KEY) : null;
                m.setCallbackId(callbackId);

                String responseData = jo.has(RESPONSE_DATA_KEY) ? jo.getString(RESPONSE_DATA_KEY) : null;
                m.setResponseData(responseData);

                String responseId = jo.has(RESPONSE_ID_KEY) ? jo.getString(RESPONSE_ID_KEY) : null;
                m.setResponseId(responseId);

                String data = jo.has(DATA_KEY) ? jo.getString(DATA_KEY) : null;
                m.setData(data);

                // Added only after all five fields are read, so an element that fails partway
                // through is never included.
                messages.add(m);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return messages;
    }
}
