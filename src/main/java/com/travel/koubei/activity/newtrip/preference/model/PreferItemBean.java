/*
 * Holds one preference screen: a title plus a list of cards, each with a subtitle and its
 * name/value choices, as filled by AllItemsRepositoryImpl.
 */
package com.travel.koubei.activity.newtrip.preference.model;

import java.util.List;

public class PreferItemBean {
    public String title;
    public List<PreferCardBean> cardBeans;


    public static class PreferCardBean {
        public String subTitle;
        public List<CardItem> cardItems;
    }

    public static class CardItem {
        public String name;
        public String value;
    }
}
