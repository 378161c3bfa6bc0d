/*
 * Sends circle-drawn part queries, recommendation queries and related-part lookups to the SDK
 * service and hands parsed PartBean lists back through listener callbacks. queryByDraw reads a
 * request body that QueryByDrawCache must already hold, while queryByRecommend builds its own body
 * with QueryByDrawParams. Both post to partRecommendPath, and on reply they write ImagePrePath and
 * context into that same cache before checking the result codes. getPartRelevanceParts posts to
 * reqPartsViaImagePath, splits the parsed reply at a marker part into normal and EPC lists, and
 * orders each list with sortPartsByRef. Every result arrives later through the BaseCallBack given
 * to SDK_Core.register.
 */
package com.mj.sdk.function_querybydraw;

import android.text.TextUtils;

import com.mj.sdk.core.callback.BaseCallBack;
import com.mj.sdk.core.model.PartBean;
import com.mj.sdk.core.sdk.SDK_Core;
import com.mj.sdk.function_character.PartQueryHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class PartSortUtil{

    /**
     * Used by getPartRelevanceParts; both draw and recommend queries go to partRecommendPath
     * instead.
     */
    public final static String reqPartsViaImagePath = "MingjueServiceDirectory/sdk/reqPartsViaImage";
    public final static String partRecommendPath = "MingjueServiceDirectory/sdk/partRecommend";

    /*配件按照配件参考点名称进行从小到大排序*/
    private static List<PartBean> sortPartsByRef(PartBean[] part1) {
        // Bubble sort in place: after pass i the largest remaining ref sits at index length-1-i. A
        // swap happens only when compareTo is above zero, so parts with equal refs keep the order
        // they arrived in. The caller's array is reordered, not copied. With zero or one element
        // no pass runs and the list holds the input unchanged.
        PartBean temp;
        //对数组循环进行两两比较直到比较完成
        for (int i = 0; i < part1.length-1; i++) {
            // 由于每次都有一个最大或最小的排在相应位置,下一轮也就不需要参与比较了所以-i）
            for (int i1 = 0; i1 < part1.length -1- i; i1++) {
                // Example with refs comparing as B, C, A: pass 0 leaves B, C and then swaps C with
                // A to give B, A, C; pass 1 swaps B with A to give A, B, C.
                if (part1[i1].getPartRefOnImage().compareTo(part1[i1 + 1].getPartRefOnImage())>0){
                    //两两交换数据
                    temp = part1[i1];
                    part1[i1] = part1[i1 + 1];
                    part1[i1 + 1] = temp;
                }
            }
        }
        // Copies the sorted array into a new ArrayList in the same order.
        List<PartBean> sortedParts = new ArrayList<>();
        for (int i = 0; i < part1.length; i++) {
            sortedParts.add(part1[i]);
        }
        return sortedParts;
    }

    // 画圈查件
    protected static void queryByDraw(final SDK_Function_QueryByDraw_State_Listener startListener,
                                      final SDK_Function_QueryByDraw_Listener drawListener){
        // TextUtils.isEmpty is true for null or "", so a missing body throws before either
        // listener hears anything.
        if(TextUtils.isEmpty(QueryByDrawCache.getInstance().getRequestBody())){
            throw new UnsupportedOperationException("u should draw circle on the car first ...");
        }
        // The start notice goes out even when drawListener is null and no request follows.
        if(startListener!=null){
            startListener.startQueryByDraw();
        }
        // Without a result listener there is nobody to report to, so no request is sent.
        if(drawListener==null){
            return;
        }
        try {
            // A JSONException while parsing the cached body is printed and no listener callback
            // follows.
            String reqStr = QueryByDrawCache.getInstance().getRequestBody();
            JSONObject jsonObject = new JSONObject(reqStr);
            // register returns at once; success or failure arrives later through this callback.
            SDK_Core.getInstance().register(partRecommendPath, jsonObject, new BaseCallBack() {
                @Override
                public void callBackSuccess(Object response) {
                    // The success payload is cast to String and parsed as JSON text.
                    handleDrawResponse((String) response);
                }

                @Override
                public void callBackFailure(Exception error) {
                    drawListener.queryByDrawFailure(error);
                }

                public void handleDrawResponse(String datas){
                    try {
                        JSONObject resObject = new JSONObject(datas);
                        // ImagePrePath and context are cached before the result code is checked,
                        // so a failure reply also overwrites the cache; optString gives "" for a
                        // missing key.
                        String ImagePrePath = resObject.optString("ImagePrePath");
                        QueryByDrawCache.getInstance().setImagePrePath(ImagePrePath);
                        String context = resObject.optString("context");
                        QueryByDrawCache.getInstance().setContext(context);

                        // Success is either code 0000 or ResponseCode 8000001. Otherwise the
                        // message is toastMessage when non-empty, else ResponseCodeDescription.
                        // For example, with toastMessage empty and ResponseCodeDescription
                        // "timeout", the result is Exception("timeout").
                        if(!("0000".equals(resObject.optString("code"))||"8000001".equals(resObject.optString("ResponseCode")))){
                            drawListener.queryByDrawFailure(new Exception(resObject.optString(TextUtils.isEmpty(resObject.optString("toastMessage"))
                                    ?"ResponseCodeDescription":"toastMessage")));
                            return;
                        }

                        JSONObject dataObject = new JSONObject();
                        dataObject.put("data",resObject.optJSONArray("selections"));

                        // Parts are parsed from the whole reply text.
                        final List<PartBean> callbackParts = QueryByDrawParams.parseSelectionParts(datas);

                        // A null parse result is passed on as an empty list, so the listener gets
                        // a list, not null.
                        drawListener.queryByDrawSuccess(callbackParts==null?new ArrayList<PartBean>():callbackParts);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected static void queryByRecommend(List<PartBean> selectedParts,
                                           final SDK_Function_QueryByRecommend_Listener listener){
        if(listener==null){
            return;
        }

        // A null selection is treated as an empty list when the request is built.
        selectedParts = selectedParts==null?new ArrayList<PartBean>():selectedParts;

        try {
            // The body is built from the selected parts rather than taken from the cache. It still
            // goes to partRecommendPath and its reply is handled with the same rules as the draw
            // reply.
            String drawReq = QueryByDrawParams.buildRecommendRequest(selectedParts);

            JSONObject jsonObject = new JSONObject(drawReq);

            SDK_Core.getInstance().register(partRecommendPath, jsonObject, new BaseCallBack() {
                @Override
                public void callBackSuccess(Object response) {
                    handleRecommendResponse((String) response);
                }

                @Override
                public void callBackFailure(Exception error) {
                    listener.queryByRecommendFailure(error);
                }

                public void handleRecommendResponse(String datas){
                    try {
                        JSONObject resObject = new JSONObject(datas);
                        String ImagePrePath = resObject.optString("ImagePrePath");
                        QueryByDrawCache.getInstance().setImagePrePath(ImagePrePath);
                        String context = resObject.optString("context");
                        QueryByDrawCache.getInstance().setContext(context);

                        // Same success rule and message choice as the draw reply.
                        if(!("0000".equals(resObject.optString("code"))||"8000001".equals(resObject.optString("ResponseCode")))){
                            listener.queryByRecommendFailure(new Exception(resObject.optString(TextUtils.isEmpty(resObject.optString("toastMessage"))
                                    ?"ResponseCodeDescription":"toastMessage")));
                            return;
                        }

                        JSONObject dataObject = new JSONObject();
                        dataObject.put("data",resObject.optJSONArray("selections"));

                        final List<PartBean> callbackParts = QueryByDrawParams.parseSelectionParts(datas);

                        // As in the draw path, null becomes an empty list.
                        listener.queryByRecommendSuccess(callbackParts==null?new ArrayList<PartBean>():callbackParts);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // This catch takes any Exception, so a failure while building the request is printed
            // and the listener is not called.
            e.printStackTrace();
        }
    }


    protected static void getPartRelevanceParts(PartBean part,final PartRelevanceListener listener){
        if(listener==null){
            return;
        }
        // A null part fails at once with the code string EC_SDK_910, without a request.
        if(part==null){
            listener.getPartRelevancePartsFailure(new Exception("EC_SDK_910"));
            return;
        }
        try {
            // The request is built from the part's image and part number.
            JSONObject jsonObject = new JSONObject(QueryByDrawParams.buildRelevanceRequest(part.getImage(),part.getPartNo()));

            SDK_Core.getInstance().register(reqPartsViaImagePath, jsonObject, new BaseCallBack() {
                @Override
                public void callBackSuccess(Object response) {
                    handleRelevanceResponse((String) response);
                }

                @Override
                public void callBackFailure(Exception error) {
                    listener.getPartRelevancePartsFailure(error);
                }

                public void handleRelevanceResponse(String datas){
                    // Only a null parse result counts as failure; an empty list gives two empty
                    // lists.
                    final List<PartBean> callbackParts = PartQueryHelper.parseParts(datas);
                    if(callbackParts==null){
                        listener.getPartRelevancePartsFailure(new Exception("获取数据配件详情数据失败！"));
                        return;
                    }
                    List<PartBean> callbackNormalParts = new ArrayList<>();
                    List<PartBean> callbackEpcParts = new ArrayList<>();

                    // "分隔" 之前为普通配件，之后为 EPC 配件
                    boolean isbefore = true;
                    // Parts before the first item named 分隔 go to the normal list and all later
                    // parts go to the EPC list; every marker item is dropped. With no marker,
                    // every part is normal. Example: A, 分隔, B, C gives normal A and EPC B, C.
                    for(int i=0;i<callbackParts.size();i++){
                        PartBean current = callbackParts.get(i);
                        if(current.getPart_name().equals("分隔")){
                            isbefore = false;
                        }else{
                            if(isbefore){
                                callbackNormalParts.add(callbackParts.get(i));
                            }else{
                                callbackEpcParts.add(callbackParts.get(i));
                            }
                        }
                    }

                    PartBean[] normalPartsName = callbackNormalParts.toArray(new PartBean[callbackNormalParts.size()]);//转换成数组
                    PartBean[] epcPartsName = callbackEpcParts.toArray(new PartBean[callbackEpcParts.size()]);//转换成数组
                    // Each list is sorted through a fresh array, so callbackNormalParts and
                    // callbackEpcParts keep their parsed order.
                    List<PartBean> sortNormaledParts =  PartSortUtil.sortPartsByRef(normalPartsName);
                    List<PartBean> sortEpcedParts =  PartSortUtil.sortPartsByRef(epcPartsName);

                    try {
                        JSONObject objectBean = new JSONObject();
                        objectBean.put("normal",sortNormaledParts);
                        objectBean.put("epc",sortEpcedParts);
                        // Normal parts are the first argument and EPC parts the second.
                        listener.getPartRelevancePartsSuccess(sortNormaledParts,sortEpcedParts );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
