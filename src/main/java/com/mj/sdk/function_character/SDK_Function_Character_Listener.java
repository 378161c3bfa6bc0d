package com.mj.sdk.function_character;

import com.mj.sdk.core.model.PartBean;

import java.util.List;

/**
 * Result of a part query by name: the parts found, or the reason it failed.
 */
public interface SDK_Function_Character_Listener {

    void queryByCharacterSuccess(List<PartBean> parts);

    void queryByCharacterFailure(Exception e);
}
