/*
 * Holds a text plus a flag saying whether it was taken as the Chinese version. Both are fixed in
 * the constructor.
 */
package com.travel.koubei.activity.main.detail.domain.model;

public class LanguageString {
    private boolean isChinese;
    private String text;

    public LanguageString(boolean isChinese, String text) {
        this.isChinese = isChinese;
        this.text = text;
    }

    public boolean isChinese() {
        return isChinese;
    }

    public String getText() {
        return text;
    }
}
