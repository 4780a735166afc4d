/*
 * Provides the app's colours as packed ARGB ints by parsing hex strings with Color.parseColor on
 * every call. Six-digit strings are fully opaque, and eight-digit ones carry alpha in the first
 * byte.
 */
package com.travel.koubei.utils;

import android.graphics.Color;

public class ColorUtils {
    public  static int getTitleBarGray() {
        return Color.parseColor("#a3a3a3");
    }

    public static int getCommonGreen() {
        // Full alpha here, so it matches #3ad2a2; getCommonLigntGreen and
        // getCommonTransparentGreen keep this RGB and lower only the alpha byte, to 0x55 and 0x00.
        return Color.parseColor("#ff3ad2a2");
    }

    /**
     * The app's main colour (the common green), for enabled text buttons.
     */
    public static int getMainColor() {
        return getCommonGreen();
    }

    public static int getCommonLigntGreen() {
        return Color.parseColor("#553ad2a2");
    }

    public static int getCommonTransparentGreen() {
        // Alpha 0x00 makes this invisible on its own, like getTransparent, but it keeps the green
        // RGB channels.
        return Color.parseColor("#003ad2a2");
    }

    /**
     * getWhite0 to getWhite4 all share white RGB and differ only in alpha: 0x00, 0x55, 0xfe, 0x66
     * and 0xcc; getWhite is the fully opaque 0xff.
     */
    public static int getWhite0() {
        return Color.parseColor("#00ffffff");
    }

    public static int getWhite1() {
        return Color.parseColor("#55ffffff");
    }

    public static int getWhite2() {
        return Color.parseColor("#feffffff");
    }

    public static int getWhite3() {
        return Color.parseColor("#66ffffff");
    }

    public static int getWhite4() {
        return Color.parseColor("#ccffffff");
    }

    public static int getWhite() {
        return Color.parseColor("#ffffffff");
    }

    public static int getCompayBack() {
        return Color.parseColor("#f7f7f7");
    }

    public static int getDetailGray() {
        return Color.parseColor("#A0A0A0");
    }

    public static int getRegisterGray() {
        return Color.parseColor("#A5A5A5");
    }

    public static int getRed() {
        return Color.parseColor("#FF6666");
    }

    public static int getCollectLabelBack() {
        return Color.parseColor("#687b7c");
    }

    public static int getTransparent() {
        return Color.parseColor("#00000000");
    }

    public static int getAddTripBackground() {
        // Eight digits, so the leading f3 is alpha, not part of the grey.
        return Color.parseColor("#f3f5f5f5");
    }

    public static int getAddTripTitle() {
        return Color.parseColor("#434343");
    }

    public static int getTripHint() {
        return Color.parseColor("#7d7d7d");
    }

    /**
     * Same value as getTitleBarGray.
     */
    public static int getTripTip(){
        return Color.parseColor("#a3a3a3");
    }

    public static int getTripTitle(){
        return Color.parseColor("#313131");
    }

    public static int getTripContentGray(){
        return Color.parseColor("#898a89");
    }

    public static int getCommonGray() {
        return Color.parseColor("#f4f4f4");
    }

    public static int getNoClickGray(){
        return Color.parseColor("#dcdcdc");
    }

    public static int getCommonYellow() {
        return Color.parseColor("#ffb003");
    }

    public static int getDarkGreen() {
        return Color.parseColor("#3cb371");
    }

    public static int getCommonBlue() {
        return Color.parseColor("#52b0f8");
    }
}
