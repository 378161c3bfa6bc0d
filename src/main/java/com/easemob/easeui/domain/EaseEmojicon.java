package com.easemob.easeui.domain;

/**
 * One emojicon: its icon, its big picture, the text it stands for and the code that identifies it
 * in a message.
 */
public class EaseEmojicon {
    private int icon;
    private int bigIcon;
    private String emojiText;
    private String name;
    private String identityCode;
    private Type type;

    public EaseEmojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
    }

    public void setBigIcon(int bigIcon) {
        this.bigIcon = bigIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public enum Type {
        /** A small emojicon shown inside the text. */
        NORMAL,
        /** A big picture sent on its own. */
        BIG_EXPRESSION
    }
}
