/*
 * Keeps the backend's URL templates and the trip folder as interface constants, which are
 * implicitly public, static and final. A caller fills a template with String.format, whose
 * arguments replace each %s from left to right. For example, String.format(TRAVEL517_MTA_CITY,
 * "31.2", "121.4", 1) ends in "location_to_place?lat=31.2&lng=121.4&countryId=1". Too few
 * arguments throw MissingFormatArgumentException, and extra ones are ignored. String.format
 * encodes nothing, so keyword arguments must be URL-encoded first. USER_TRIP_PATH is read once,
 * when the interface is first initialized, from the external storage root of that moment.
 */
package com.travel.koubei.common;

import android.os.Environment;

import java.io.File;

/**
 * Addresses of the older backend (the requests in service/request fill the %s in with
 * String.format, in the order of their arguments) and the folder of downloaded trips.
 */
public interface ApiConstant {

    /**
     * Every template below starts with this host, and it ends with "/", so paths are appended
     * without a leading slash. The templates are compile-time constant concatenations, so a change
     * here reaches all of them.
     */
    String TRAVEL517_MTA_HOST = "http://www.travelguide.example/";

    /** 下载的行程文件所在目录 */
    String USER_TRIP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ktravel_trips";

    /** offline item data: IMAGE_API_KOUBEI + ("/cn" for China) + IMAGE_URL + "/" + module + "/" + recordId */
    String IMAGE_API_KOUBEI = "http://www.travelguide.example";
    /**
     * As an example of the item data address, "/cn", module rental and recordId 5 give
     * IMAGE_API_KOUBEI + "/cn/item/rental/5". Outside China the "/cn" part is left out.
     */
    String IMAGE_URL = "/item";
    /**
     * A second path segment next to IMAGE_URL, under the same IMAGE_API_KOUBEI host.
     */
    String IMAGE_URL_CONTENT = "/item_content";

    /** cat */
    String TRAVEL517_MTA_CHECKUPDATE = TRAVEL517_MTA_HOST + "android_update?cat=%s";
    /** lat, lng, countryId */
    String TRAVEL517_MTA_CITY = TRAVEL517_MTA_HOST + "location_to_place?lat=%s&lng=%s&countryId=%s";
    /** collectId */
    String TRAVEL517_MTA_COLLECT = TRAVEL517_MTA_HOST + "collect?collectId=%s";
    /** rows, page, sessionId */
    String TRAVEL517_MTA_COLLECTS = TRAVEL517_MTA_HOST + "collects?rows=%s&page=%s&sessionId=%s";
    /** placeId */
    String TRAVEL517_MTA_COMPANYS = TRAVEL517_MTA_HOST + "companycompare?placeId=%s";
    /** no argument */
    String TRAVEL517_MTA_COUNTRYS = TRAVEL517_MTA_HOST + "countrys";
    /** POST, channel */
    String TRAVEL517_MTA_EVEVTS = TRAVEL517_MTA_HOST + "events";
    /** countryId */
    String TRAVEL517_MTA_HOT_PLACES = TRAVEL517_MTA_HOST + "hotplaces?countryId=%s";
    /** recordId, module, countryId */
    String TRAVEL517_MTA_ITEM_INFO = TRAVEL517_MTA_HOST + "iteminfo?recordId=%s&module=%s&countryId=%s";
    /** placeId, module, lat, lng, countryId */
    String TRAVEL517_MTA_ITEM_TAGS = TRAVEL517_MTA_HOST + "itemtags?placeId=%s&module=%s&lat=%s&lng=%s&countryId=%s";
    /** hotelId */
    String TRAVEL517_MTA_MENU = TRAVEL517_MTA_HOST + "menu?hotelId=%s";
    /** placeId, countryId, opt */
    String TRAVEL517_MTA_PLACEINFO = TRAVEL517_MTA_HOST + "placeinfo?placeId=%s&countryId=%s&opt=%s";
    /** rows, page, kw (already encoded), countryId */
    String TRAVEL517_MTA_PLACES = TRAVEL517_MTA_HOST + "places?rows=%s&page=%s&kw=%s&countryId=%s";
    /** placeId */
    String TRAVEL517_MTA_PLACE_DETAIL = TRAVEL517_MTA_HOST + "place_guide?placeId=%s";
    /** category */
    String TRAVEL517_MTA_RECOMMEND = TRAVEL517_MTA_HOST + "recommend?category=%s";
    /** POST: citys, hotels, planlist, order, day, preferences */
    String TRAVEL517_MTA_AI = TRAVEL517_MTA_HOST + "ai";
    /** POST to module search: kw (already encoded), countryId */
    String TRAVEL517_MTA_RENTALS = TRAVEL517_MTA_HOST + "search?module=rental&kw=%s&countryId=%s";
    /** companyId, recordId, rows, page, order, siteName, good, tag, countryId */
    String TRAVEL517_MTA_RENTAL_REVIEWS = TRAVEL517_MTA_HOST + "rentalreviews?companyId=%s&recordId=%s&rows=%s&page=%s&order=%s&siteName=%s&good=%s&tag=%s&countryId=%s";
    /** module, recordId, rows, page, order, siteName, good, tag, countryId */
    String TRAVEL517_MTA_REVIEWS = TRAVEL517_MTA_HOST + "reviews?module=%s&recordId=%s&rows=%s&page=%s&order=%s&siteName=%s&good=%s&tag=%s&countryId=%s";
    /** recordId, module */
    String TRAVEL517_MTA_REVIEW_TAG = TRAVEL517_MTA_HOST + "reviewtags?recordId=%s&module=%s";
    /** kw */
    String TRAVEL517_MTA_SEARCH_CONTIENT = TRAVEL517_MTA_HOST + "suggest2?kw=%s";
    /** kw, countryId */
    String TRAVEL517_MTA_SEARCH_PLACES = TRAVEL517_MTA_HOST + "suggest?kw=%s&countryId=%s";
}
