package com.eric.xiaoqingxin.emoji;

/**
 * One emoji: its drawable (0 for a blank cell), its token such as "[#&12]" and its name such as
 * "[微笑]".
 */
public class EmojiModel {
    private int drawable;
    private String coding;
    private String name;

    public EmojiModel() {
    }

    public EmojiModel(int drawable, String coding, String name) {
        this.drawable = drawable;
        this.coding = coding;
        this.name = name;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getCoding() {
        return coding;
    }

    public String getName() {
        return name;
    }
}
