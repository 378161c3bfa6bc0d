package com.mj.sdk.function_querybydraw;

/**
 * Told when a drawn area starts its query.
 */
public interface SDK_Function_QueryByDraw_State_Listener {

    void startQueryByDraw();
}
