/*
 * Checks the Chinese-to-pinyin conversion and the Chinese-character test, including their null and
 * empty cases.
 */
package com.travel.koubei.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PinyinUtilsTest {

    @Test
    public void chineseNamesBecomeToneLessPinyin() {
        assertEquals("zhangsan", PinyinUtils.getPinYin("张三"));
        // ü is written as v, with no tone marks.
        assertEquals("lv", PinyinUtils.getPinYin("吕"));
        // what is not Chinese stays as it is
        assertEquals("wang A-1", PinyinUtils.getPinYin("王 A-1"));
        assertEquals("", PinyinUtils.getPinYin(null));
        // the driver form capitalizes the family name and the given name
        assertEquals("Zhang", PinyinUtils.firstToUpper(PinyinUtils.getPinYin("张")));
        assertEquals("", PinyinUtils.firstToUpper(""));
        // Unlike getPinYin, which turns null into an empty string, firstToUpper passes null
        // through.
        assertNull(PinyinUtils.firstToUpper(null));
    }

    @Test
    public void chineseFieldsAndRomanizedFields() {
        assertTrue(PinyinUtils.isChinese("张"));
        // One Chinese character anywhere is enough.
        assertTrue(PinyinUtils.isChinese("Li明"));
        assertFalse(PinyinUtils.isChinese("Zhang"));
        assertFalse(PinyinUtils.isChinese(""));
        assertFalse(PinyinUtils.isChinese(null));
    }
}
