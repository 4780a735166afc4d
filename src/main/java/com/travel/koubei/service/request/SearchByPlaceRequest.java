/*
 * Holds every search filter given at construction and turns them into one form-encoded POST to the
 * backend's search path. executeToEntity only builds the request and sends nothing, so each call
 * returns an equal, fresh request. All nineteen parameters are always added, in the order listed,
 * whether or not a filter is set.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * The places of a module in a city or country (placeId, countryId), filtered (score, price, star, kw,
 * place_name, category, tag, facility, preferences), ordered (order; distance from lat/lng) and paged.
 */
public class SearchByPlaceRequest extends BasePostRequest {
	/**
	 * Numbers are turned into text by concatenation, e.g. count 20 goes out as "20".
	 */
	private int count;
	private int page;
	private String placeId;
	private String module;
	private String order;
	private String score;
	private String price_low;
	private String price_high;
	private String star;
	private String kw;
	private String place_name;
	private String distance;
	/**
	 * Latitude and longitude are primitives, so they are always present; a zero coordinate goes
	 * out as "0.0", never as an absent field.
	 */
	private double lat;
	private double lng;
	private String category;
	private String tag;
	private String facility;
	private String countryId;
	private String preferences;

	public SearchByPlaceRequest(int count, int page, String placeId, String module, String order, String score, String price_low, String price_high, String star, String kw, String place_name, String distance, double lat, double lng, String category, String tag, String facility, String countryId, String preferences) {
		super();
		this.count = count;
		this.page = page;
		this.placeId = placeId;
		this.module = module;
		this.order = order;
		this.score = score;
		this.price_low = price_low;
		this.price_high = price_high;
		this.star = star;
		this.kw = kw;
		this.place_name = place_name;
		this.distance = distance;
		this.lat = lat;
		this.lng = lng;
		this.category = category;
		this.tag = tag;
		this.facility = facility;
		this.countryId = countryId;
		this.preferences = preferences;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(TRAVEL517_MTA_HOST + "search");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("count", count + ""));
		paramList.add(new BasicNameValuePair("page", page + ""));
		paramList.add(new BasicNameValuePair("placeId", placeId));
		paramList.add(new BasicNameValuePair("module", module));
		paramList.add(new BasicNameValuePair("order", order));
		paramList.add(new BasicNameValuePair("score", score));
		paramList.add(new BasicNameValuePair("price_low", price_low));
		paramList.add(new BasicNameValuePair("price_high", price_high));
		paramList.add(new BasicNameValuePair("star", star));
		paramList.add(new BasicNameValuePair("kw", kw));
		paramList.add(new BasicNameValuePair("place_name", place_name));
		paramList.add(new BasicNameValuePair("distance", distance));
		// Doubles print in Java's own form, e.g. 31.23 gives "31.23" and 0 gives "0.0".
		paramList.add(new BasicNameValuePair("lat", lat + ""));
		paramList.add(new BasicNameValuePair("lng", lng + ""));
		paramList.add(new BasicNameValuePair("category", category));
		paramList.add(new BasicNameValuePair("tag", tag));
		paramList.add(new BasicNameValuePair("facility", facility));
		paramList.add(new BasicNameValuePair("countryId", countryId));
		paramList.add(new BasicNameValuePair("preferences", preferences));
		// UTF-8 form encoding keeps Chinese keywords, place names and tags intact as
		// percent-encoded bytes.
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}
}
