/*
 * Builds, once at class load, a single emoji group of big-expression icons, and getData hands out
 * that same shared instance each time.
 */
package com.easemob.chat.domain;

import com.easemob.chat.R;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;

import java.util.Arrays;

/**
 * emoji group data
 *
 */
public class EmojiconExampleGroupData {

    private static int[] icons = new int[]{
            R.drawable.ee_1
    };

    private static int[] bigIcons = new int[]{
            R.drawable.ee_1
    };

    /**
     * Static fields initialize in textual order, so this must stay below icons and bigIcons, or
     * createData would read null arrays.
     */
    private final static EaseEmojiconGroupEntity DATA = createData();

    private static EaseEmojiconGroupEntity createData() {
        EaseEmojiconGroupEntity emojiconGroupEntity = new EaseEmojiconGroupEntity();
        EaseEmojicon[] datas = new EaseEmojicon[icons.length];
        // Entries pair icons and bigIcons by index, so bigIcons needs at least as many items.
        // Index 0 gives the name 示例1 and the code em1001.
        for (int i = 0; i < icons.length; i++) {
            datas[i] = new EaseEmojicon(icons[i], null, EaseEmojicon.Type.BIG_EXPRESSION);
            datas[i].setBigIcon(bigIcons[i]);
            datas[i].setName("示例" + (i + 1));
            datas[i].setIdentityCode("em" + (1000 + i + 1));
        }
        emojiconGroupEntity.setEmojiconList(Arrays.asList(datas));
        emojiconGroupEntity.setIcon(R.drawable.ee_2);
        emojiconGroupEntity.setType(EaseEmojicon.Type.BIG_EXPRESSION);

        return emojiconGroupEntity;
    }

    public static EaseEmojiconGroupEntity getData() {
        return DATA;
    }
}
