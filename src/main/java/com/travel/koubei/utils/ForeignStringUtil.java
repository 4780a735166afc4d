package com.travel.koubei.utils;

/**
 * Titles of the older screens for the chosen country abroad, set when a country is chosen
 * (ChoiceCountryActivity, ContinentSearchActivity, ...) and read by the list and location screens.
 */
public class ForeignStringUtil {
    /** 列表标题前缀（国家名） */
    public static String LIST_COMMON_TITLE = "";
    /** "您不在…境内，请设置旅行所在地" */
    public static String SET_LOCATION_TITLE = "";
    /** "…热门城市" */
    public static String HOT_PLACE_TITLE = "";
}
