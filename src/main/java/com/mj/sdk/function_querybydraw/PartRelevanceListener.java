package com.mj.sdk.function_querybydraw;

import com.mj.sdk.core.model.PartBean;

import java.util.List;

/**
 * Result of the query for the parts on the same drawing as a part: normal parts and EPC parts.
 */
public interface PartRelevanceListener {

    void getPartRelevancePartsSuccess(List<PartBean> normalParts, List<PartBean> epcParts);

    void getPartRelevancePartsFailure(Exception e);
}
