/*
 * Builds a form-encoded POST to the search endpoint: the constructor stores twelve parameters and
 * executeToEntity turns them into name-value pairs in a fixed order. Numbers are turned into text
 * by concatenation, the rest pass through as given, and the whole list is encoded as UTF-8 form
 * data.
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
 * The places of a module around a location (lat, lng, within distance), filtered, ordered and
 * paged.
 */
public class SearchByLocationRequest extends BasePostRequest {
	private int count;
	private int page;
	private double lat;
	private double lng;
	private String module;
	private String order;
	private String score;
	private String price_low;
	private String price_high;
	private String star;
	private String kw;
	private String distance;

	/**
	 * Every parameter is stored unchanged and nothing is range- or null-checked, so a page of 0 or
	 * a negative count is sent as is.
	 */
	public SearchByLocationRequest(int count, int page, double lat, double lng, String module, String order, String score, String price_low, String price_high, String star, String kw, String distance) {
		super();
		this.count = count;
		this.page = page;
		this.lat = lat;
		this.lng = lng;
		this.module = module;
		this.order = order;
		this.score = score;
		this.price_low = price_low;
		this.price_high = price_high;
		this.star = star;
		this.kw = kw;
		this.distance = distance;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(TRAVEL517_MTA_HOST + "search");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("count", count + ""));
		paramList.add(new BasicNameValuePair("page", page + ""));
		// Concatenation keeps the decimal form, so 31.2 is sent as "31.2" and a whole value such
		// as 121.0 keeps its ".0".
		paramList.add(new BasicNameValuePair("lat", lat + ""));
		paramList.add(new BasicNameValuePair("lng", lng + ""));
		paramList.add(new BasicNameValuePair("module", module));
		paramList.add(new BasicNameValuePair("order", order));
		paramList.add(new BasicNameValuePair("score", score));
		paramList.add(new BasicNameValuePair("price_low", price_low));
		paramList.add(new BasicNameValuePair("price_high", price_high));
		paramList.add(new BasicNameValuePair("star", star));
		paramList.add(new BasicNameValuePair("kw", kw));
		paramList.add(new BasicNameValuePair("distance", distance));
		// UTF-8 is named so a Chinese keyword is percent-encoded as UTF-8 bytes; this
		// constructor's UnsupportedEncodingException is why the method declares it.
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}
}
