package com.mj.sdk.function_vin;

/**
 * Result of a VIN query: the vehicle's configurations, or the reason it failed.
 */
public interface SDK_Function_Vin_Listener {

    void loadSuccess(VINResponseBean bean);

    void loadFailure(Exception e);
}
