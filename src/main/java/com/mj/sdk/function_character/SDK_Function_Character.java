/*
 * Gives callers one shared entry point for part lookups by text. Initial-letter suggestions are
 * passed to AssociationManager, and part-name queries are passed to PartQueryHelper.sendQuery. The
 * volatile field with double-checked locking makes getInstance create the instance at most once
 * across threads.
 */
package com.mj.sdk.function_character;

import com.beltedor.sdk_android.utils.AssociationManager;
import com.beltedor.sdk_android.utils.FirstLetterConverter;

import java.util.List;

public class SDK_Function_Character {
    private static volatile SDK_Function_Character Instance;

    private SDK_Function_Character() {}

    public static SDK_Function_Character getInstance() {
        if (Instance == null) {
            synchronized (SDK_Function_Character.class) {
                if (Instance == null) {
                    Instance = new SDK_Function_Character();
                }
            }
        }
        return Instance;
    }

    /**
     * 手动输入,语音，首字母
     */
    public enum QueryMode {Manual_Input, Voice, Initial}

    /**
     * 首字母关联查询
     */

    public void queryByInitial(String usernote, String[] editTextArray, final CharacterCallBack characterCallBack) {
        // The converter's result is forwarded unchanged to the caller's CharacterCallBack.
        AssociationManager.getInstance().think(usernote, editTextArray, new FirstLetterConverter() {
            @Override
            public void cThinkSuccess(List<String> convertStr) {
                characterCallBack.cThinkSuccess(convertStr);
            }
        });
    }

    /**关键字查询
     */

    public void queryByPartName(final String vinCode, final String optionCode, final String regionPartNames, QueryMode queryMode, String vehicleId, SDK_Function_Character_Listener queryByCharacterListener) {
        // All arguments pass straight through. Results and failures reach the listener from
        // PartQueryHelper's callbacks.
        PartQueryHelper.sendQuery(vinCode, optionCode, regionPartNames, queryMode, vehicleId, queryByCharacterListener);
    }

    public interface CharacterCallBack {
        void cThinkSuccess(List<String> convertStr);
    }
}
