/*
 * Romanizes Chinese text one character at a time with pinyin4j and one shared, fixed output
 * format. Characters that pinyin4j cannot read are copied unchanged. isChinese and firstToUpper
 * are the helpers that go with it when filling the romanized name fields.
 */
package com.travel.koubei.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.regex.Pattern;

/**
 * Chinese to pinyin (through pinyin4j), for the romanized name fields.
 */
public class PinyinUtils {

    /**
     * The range covers the basic block of CJK unified ideographs; characters outside it do not
     * count as Chinese here.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /**
     * One format instance is shared by every call; it is set only in the static block below and
     * never changed afterwards.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so "绿" comes out as "lv".
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Lower-case pinyin without tones, syllables joined, e.g. "张三" gives "zhangsan"; characters
     * that are not Chinese are kept as they are. A character with several readings takes the first.
     */
    public static String getPinYin(String text) {
        // Null gives an empty string rather than null, so callers can concatenate the result
        // directly.
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                builder.append(readings[0]);
            } else {
                // Example: "A张" gives "Azhang", because the letter has no readings and is copied
                // unchanged.
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * True when the text holds at least one Chinese character.
     */
    public static boolean isChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    /**
     * "zhang" gives "Zhang"; null and "" stay as they are.
     */
    public static String firstToUpper(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        // Only the first character changes, so "zhang san" gives "Zhang san".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
