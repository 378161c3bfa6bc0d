package com.mj.sdk.function_querybydraw;

import com.mj.sdk.core.model.PartBean;

import java.util.List;

/**
 * Result of the query for more parts recommended from the ones selected.
 */
public interface SDK_Function_QueryByRecommend_Listener {

    void queryByRecommendSuccess(List<PartBean> parts);

    void queryByRecommendFailure(Exception e);
}
