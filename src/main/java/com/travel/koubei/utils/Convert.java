/*
 * Turns a day number into Chinese numerals for headings.
 */
package com.travel.koubei.utils;

/**
 * 数字转中文数字，用于"第一天""第十二天"这样的标题
 */
public class Convert {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public String convert(int number) {
        if (number < 10) {
            return DIGITS[number];
        }
        if (number < 100) {
            int tens = number / 10;
            int ones = number % 10;
            // A tens digit of one drops its 一: 12 gives 十二, 20 gives 二十 and 35 gives 三十五; 100 and
            // above fall back to Arabic digits.
            return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
        }
        return String.valueOf(number);
    }
}
