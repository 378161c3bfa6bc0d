package com.mj.sdk.function_querybydraw;

import com.mj.sdk.core.model.PartBean;

import java.util.List;

/**
 * Result of a query by drawing on the car: the parts in the drawn area, or the reason it failed.
 */
public interface SDK_Function_QueryByDraw_Listener {

    void queryByDrawSuccess(List<PartBean> parts);

    void queryByDrawFailure(Exception e);
}
