/*
 * Builds an HTTP POST that asks for a generated trip recommendation. The constructor stores twelve
 * string inputs: cities, hotels, the existing plan list, ordering, day count, preferences and
 * option flags. executeToEntity sends all twelve as a UTF-8 URL-encoded form to the URL constant
 * reached through the base class. There is no no-arg constructor, so every request carries all
 * twelve values, although any of them may be null.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RecommendTripRequest extends BasePostRequest{

	
	
	private String citys;
	private String hotels;
	private String planlist;
	private String order;
	private String day;
	private String pref_attraction;
	private String pref_restaurant;
	private String pref_hotel;
	private String star;
	private String compat;
	private String has_restaurant;
	private String has_shopping;
	
	/**
	 * The parameters follow the same order as the form fields below, so a caller can match
	 * arguments to field names one by one.
	 */
	public RecommendTripRequest(String citys, String hotels, String planlist,
			String order, String day, String pref_attraction,
			String pref_restaurant, String pref_hotel, String star,
			String compat, String has_restaurant, String has_shopping) {
		super();
		this.citys = citys;
		this.hotels = hotels;
		this.planlist = planlist;
		this.order = order;
		this.day = day;
		this.pref_attraction = pref_attraction;
		this.pref_restaurant = pref_restaurant;
		this.pref_hotel = pref_hotel;
		this.star = star;
		this.compat = compat;
		this.has_restaurant = has_restaurant;
		this.has_shopping = has_shopping;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		// The target is a URL constant reached through the base class, not a literal.
		HttpPost httpPost = new HttpPost(TRAVEL517_MTA_AI);
		
		// The list uses the default capacity, and it grows to hold the twelve pairs.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();  
        
		// The form names match the field names exactly, including the underscored ones such as
		// pref_attraction, so keep both in step when renaming.
		paramList.add(new BasicNameValuePair("citys", citys));
		paramList.add(new BasicNameValuePair("hotels", hotels));
		paramList.add(new BasicNameValuePair("planlist", planlist));
		paramList.add(new BasicNameValuePair("order", order));
		paramList.add(new BasicNameValuePair("day", day));
		paramList.add(new BasicNameValuePair("pref_attraction", pref_attraction));
		paramList.add(new BasicNameValuePair("pref_restaurant", pref_restaurant));
		paramList.add(new BasicNameValuePair("pref_hotel", pref_hotel));
		paramList.add(new BasicNameValuePair("star", star));
		paramList.add(new BasicNameValuePair("compat", compat));
		paramList.add(new BasicNameValuePair("has_restaurant", has_restaurant));
		paramList.add(new BasicNameValuePair("has_shopping", has_shopping));
		
        
        // UTF-8 keeps non-ASCII city and hotel names intact in the encoded body.
        httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8")); 
		
		return httpPost;
	}

	
	

	
}
