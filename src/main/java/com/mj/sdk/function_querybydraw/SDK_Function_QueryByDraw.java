/*
 * Holds one process-wide set of vehicle parameters, set through Init, along with the listeners for
 * the draw and recommend queries. Getters turn unset values into "", so callers such as
 * DrawPartView never get null. The query methods pass the stored or given listeners to
 * PartSortUtil, so the listeners should be set before startRequestDrawParts runs.
 */
package com.mj.sdk.function_querybydraw;

import com.mj.sdk.core.model.PartBean;

import java.util.List;

/**
 * 根据绘制和点选查询配件功能
 */
public class SDK_Function_QueryByDraw {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static  SDK_Function_QueryByDraw INSTANCE;
    private SDK_Function_QueryByDraw_Listener mQueryByDrawListener;
    private SDK_Function_QueryByDraw_State_Listener  mQueryByDrawStateListener;
    private SDK_Function_QueryByRecommend_Listener mQueryByRecommendListener;
    private String mCarBody;
    private String  mVinCode;
    private String  mCarBrand;
    private String  mOptionCode;
    private String  mVehicleId;

    private SDK_Function_QueryByDraw() {
    }

    public static SDK_Function_QueryByDraw getInstance() {
        // The null check outside the lock skips locking once the instance exists. The check inside
        // the lock stops two threads that race in from each creating one.
        if (INSTANCE == null) {
            synchronized (SDK_Function_QueryByDraw.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SDK_Function_QueryByDraw();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param carType MPV/SUV/两厢5门/三厢四门
     */
    public void Init(String carType, String vin, String carBrand, String optionCode, String vehicleId) {
        // Each call overwrites all five values, and null arguments are stored as is.
        mCarBody = carType;
        mVinCode = vin;
        mCarBrand = carBrand;
        mOptionCode = optionCode;
        mVehicleId = vehicleId;
    }

    protected String getCarBody() {
        return mCarBody == null ? "" : mCarBody;
    }

    protected String getCarBrand() {
        return mCarBrand == null ? "" : mCarBrand;
    }

    protected String getOptionCode() {
        return mOptionCode == null ? "" : mOptionCode;
    }

    protected String getVehicleId() {
        return mVehicleId == null ? "" : mVehicleId;
    }

    protected String getVinCode() {
        return mVinCode == null ? "" : mVinCode;
    }

    protected void startRequestDrawParts() {
        // Passes whichever listeners are set at this moment, including ones still unset.
        PartSortUtil.queryByDraw(mQueryByDrawStateListener, mQueryByDrawListener);
    }

    /**
     * 选点和绘制查询配件结果监听
     */
    public SDK_Function_QueryByDraw setRequestListener(SDK_Function_QueryByDraw_Listener drawRequestListener) {
        // Returns this so the two listener setters can be chained.
        mQueryByDrawListener = drawRequestListener;
        return this;
    }

    /**
     * 选点和绘制查询配件状态监听
     */
    public SDK_Function_QueryByDraw setStateListener(SDK_Function_QueryByDraw_State_Listener drawStateListener) {
        mQueryByDrawStateListener = drawStateListener;
        return this;
    }

    /**
     * 推荐查询配件结果监听
     */
    public void queryMorePartBySelected(List<PartBean> stackList, SDK_Function_QueryByRecommend_Listener recommendListener) {
        // Keeps the listener and also hands it straight to PartSortUtil for this query.
        mQueryByRecommendListener = recommendListener;
        PartSortUtil.queryByRecommend(stackList,recommendListener);
    }

    /**
     * 根据已选点查询其他配件
     */
    public void getPartRelevanceParts(PartBean curPartBean, PartRelevanceListener listener) {
        PartSortUtil.getPartRelevanceParts(curPartBean, listener);
    }


}
