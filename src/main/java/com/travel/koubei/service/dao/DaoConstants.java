package com.travel.koubei.service.dao;

import android.net.Uri;

/**
 * Has no instance state; every member is a static constant, so nothing here changes at run time.
 */
public class DaoConstants {

    /**
     * Each table name also ends the path of its URI below, so changing a value here changes that
     * URI as well.
     */
    public final static String TABLE_USER = "TABLE_USER";
    public final static String TABLE_VOICE_TRANSLATE = "TABLE_VOICE_TRANSLATE";
    public final static String TABLE_EXCHANGE = "TABLE_EXCHANGE";
    /**
     * TABLE_EXCHANGE and TABLE_EXCHANGE_ALL are separate tables with separate URIs; ExchangeDAO is
     * constructed with the _ALL pair.
     */
    public static final String TABLE_EXCHANGE_ALL = "TABLE_EXCHANGE_ALL";
    public final static String TABLE_USER_TRIP = "TABLE_USER_TRIP";
    public static final String TABLE_PLACE = "TABLE_PLACE";
    public static final String TABLE_PLACE_HISTORY = "TABLE_PLACE_HISTORY";
    public static final String TABLE_CONTIENT_HISTORY = "TABLE_CONTIENT_HISTORY";
    public static final String TABLE_HOT_PLACE = "TABLE_HOT_PLACE";
    public static final String TABLE_DISTANCE = "TABLE_DISTANCE";
    public static final String TABLE_HOTSEARCH = "TABLE_HOTSEARCH";
    public static final String TABLE_AIRPORT = "TABLE_AIRPORT";
    public static final String TABLE_REVIEW = "TABLE_REVIEW";
    public static final String TABLE_ALL_REVIEW = "TABLE_ALL_REVIEW";
    public static final String TABLE_RECOMMEND = "TABLE_RECOMMEND";
    public static final String TABLE_FAVOUR = "TABLE_FAVOUR";
    public static final String TABLE_PLAN = "TABLE_PLAN";
    public static final String TABLE_COUNTRY = "TABLE_COUNTRY";
    public static final String TABLE_CAR_CITY = "TABLE_CAR_CITY";
    public static final String TABLE_CAR_PLACE_HISTORY = "TABLE_CAR_PLACE_HISTORY";
    public static final String TABLE_CONTINENT = "TABLE_CONTINENT";
    public static final String TABLE_COUNTRY_CODE = "TABLE_COUNTRY_CODE";
    public static final String TABLE_CONTACT = "TABLE_CONTACT";
    public static final String TABLE_NOTIFY = "TABLE_NOTIFY";
    public static final String TABLE_EVENT = "TABLE_EVENT";
    public static final String TABLE_PAGE_TIME = "TABLE_PAGE_TIME";
    /** The places and photos of the older lists (HotelDAO ... PhotoDAO). */
    public static final String TABLE_HOTEL = "TABLE_HOTEL";
    public static final String TABLE_RESTAURANT = "TABLE_RESTAURANT";
    public static final String TABLE_ATTRACTION = "TABLE_ATTRACTION";
    public static final String TABLE_SHOPPING = "TABLE_SHOPPING";
    public static final String TABLE_ACTIVITY = "TABLE_ACTIVITY";
    public static final String TABLE_RENTAL = "TABLE_RENTAL";
    public static final String TABLE_PHOTO = "TABLE_PHOTO";

	protected static final char CHARACTER_SLASH = '/';
    /**
     * The authority every URI here points at; a content provider must be registered under this
     * exact authority for resolver calls on these URIs to reach it.
     */
    public static final String AUTHORITIES = "TravelMTACommonAuthorities";

    /**
     * URI_USER parses to scheme content, authority TravelMTACommonAuthorities and the single path
     * segment TABLE_USER; the other URIs differ only in that segment.
     */
    public final static Uri URI_USER = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_USER);
    public final static Uri URI_EXCHANGE = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_EXCHANGE);
    /**
     * Because the path comes from the table constant, URI_EXCHANGE and URI_EXCHANGE_ALL differ
     * only in their last segment, TABLE_EXCHANGE versus TABLE_EXCHANGE_ALL.
     */
    public final static Uri URI_EXCHANGE_ALL = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_EXCHANGE_ALL);

    public final static Uri URI_VOICE_TRANSLATE = Uri.parse("content://"
            + AUTHORITIES + CHARACTER_SLASH + TABLE_VOICE_TRANSLATE);
    public final static Uri URI_USER_TRIP = Uri.parse("content://"
            + AUTHORITIES + CHARACTER_SLASH + TABLE_USER_TRIP);
    public final static Uri URI_PLACE = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_PLACE);
    public final static Uri URI_PLACE_HISTORY = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_PLACE_HISTORY);
    public final static Uri URI_CONTIENT_HISTORY = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_CONTIENT_HISTORY);
    public final static Uri URI_HOT_PLACE = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_HOT_PLACE);

    public final static Uri URI_DISTANCE = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_DISTANCE);
    public final static Uri URI_REVIEW = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_REVIEW);
    public final static Uri URI_ALL_REVIEW = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_ALL_REVIEW);
    public final static Uri URI_HOTSEARCH = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_HOTSEARCH);
    public final static Uri URI_RECOMMEND = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_RECOMMEND);
    public final static Uri URI_FAVOUR = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_FAVOUR);
    public final static Uri URI_PLAN = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_PLAN);
    public final static Uri URI_COUNTRY = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_COUNTRY);

    public final static Uri URI_CONTINENT = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_CONTINENT);
    public final static Uri URI_CAR_CITY = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_CAR_CITY);
    public final static Uri URI_CAR_PLACE_HISTORY = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_CAR_PLACE_HISTORY);
    public final static Uri URI_COUNTRY_CODE = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_COUNTRY_CODE);
    public final static Uri URI_AIRPORT = Uri.parse("content://"
            + AUTHORITIES + CHARACTER_SLASH + TABLE_AIRPORT);
    /**
     * URI_CONTACT and URI_EVENT are the URIs that ContactDao and EventDao pass to BaseDAO, each
     * paired with the table of the same suffix.
     */
    public final static Uri URI_CONTACT = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_CONTACT);
    public final static Uri URI_NOTIFY = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_NOTIFY);
    public final static Uri URI_EVENT = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_EVENT);
    public final static Uri URI_PAGE_TIME = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_PAGE_TIME);
    public final static Uri URI_HOTEL = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_HOTEL);
    public final static Uri URI_RESTAURANT = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_RESTAURANT);
    public final static Uri URI_ATTRACTION = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_ATTRACTION);
    public final static Uri URI_SHOPPING = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_SHOPPING);
    public final static Uri URI_ACTIVITY = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_ACTIVITY);
    public final static Uri URI_RENTAL = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_RENTAL);
    public final static Uri URI_PHOTO = Uri.parse("content://" + AUTHORITIES
            + CHARACTER_SLASH + TABLE_PHOTO);
}
