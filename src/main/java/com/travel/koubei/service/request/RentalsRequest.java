/*
 * Builds an HTTP POST that searches car rentals. The keyword and country id go into the URL
 * through the inherited rentals template, and the paging, location, price and filter values go
 * into a UTF-8 URL-encoded form body. The constructor prepares the keyword once, so
 * executeToEntity only assembles the request. Filters are split between URL and body, so a new one
 * must be placed on the side the server reads it from.
 */
package com.travel.koubei.service.request;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.travel.koubei.utils.DensityUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RentalsRequest extends BasePostRequest {
	private int count;
	private int page;
	private String placeId;
	private String seats;
	private String order;
	private String company;
	private String price_low;
	private String price_high;
	private String score;
	private double lat;
	private double lng;
	private String distance;
	private String category;
	private String tag;
	private String countryId;
	private String kw;

	/**
	 * The parameter order differs from the field order, with kw in the middle and seats, company
	 * and countryId near the end, so callers must match this signature exactly.
	 */
	@SuppressLint("NewApi")
	public RentalsRequest(int count, int page, String placeId, String order,
			String score, String price_low, String price_high, String kw,
			String distance, double lat, double lng,String category,String tag,
			String seats,String company,String countryId) {
		super();
		this.count = count;
		this.page = page;
		this.placeId = placeId;
		this.seats = seats;
		this.order = order;
		this.company = company;
		this.price_low = price_low;
		this.price_high = price_high;
		this.score = score;

		this.lat = lat;
		this.lng = lng;
		this.distance = distance;
		this.category = category;
		this.tag = tag;

		this.countryId = countryId;
		// kw goes into the URL query, so it is encoded here
		if (!TextUtils.isEmpty(kw)) {
			this.kw = DensityUtil.toURLEncoder(kw);
		} else {
			// A null or empty keyword is stored as is. A null kw then appears as "null" in the
			// formatted URL.
			this.kw = kw;
		}
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		// Only kw and countryId go into the URL. Neither is repeated in the form body below.
		HttpPost httpPost = new HttpPost(String.format(TRAVEL517_MTA_RENTALS,kw,countryId));

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		// The ints become decimal strings, so count 10 gives "10".
		paramList.add(new BasicNameValuePair("count", count + ""));
		paramList.add(new BasicNameValuePair("page", page + ""));
		paramList.add(new BasicNameValuePair("placeId", placeId));
		paramList.add(new BasicNameValuePair("seats", seats));
		// The double coordinates become strings by concatenation, so 31.2 gives "31.2".
		paramList.add(new BasicNameValuePair("lat",lat+""));
		paramList.add(new BasicNameValuePair("lng",lng+""));
		paramList.add(new BasicNameValuePair("distance",distance));
		paramList.add(new BasicNameValuePair("order", order));
		paramList.add(new BasicNameValuePair("score", score)); 
		paramList.add(new BasicNameValuePair("price_low", price_low));
		paramList.add(new BasicNameValuePair("price_high", price_high));
		paramList.add(new BasicNameValuePair("company", company));

		paramList.add(new BasicNameValuePair("category", category));
		paramList.add(new BasicNameValuePair("tag", tag));

		// UTF-8 keeps non-ASCII filter values intact in the body.
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}

}
