/*
 * Builds a form-encoded UTF-8 POST to the addtrip endpoint with nine string values describing a
 * trip. The plan lists, cities, countries and hotels are each passed as one prebuilt string, so
 * the caller must already have serialized them.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class AddTripRequest extends BasePostRequest{
	private String sessionId;
	private String name;
	/**
	 * Sent under the form key "unplanlist", not under the field's own name.
	 */
	private String unplanedlist;
	private String planlist;
	private String cTime;
	private String departure;
	private String citys;
	private String countrys;
    private String hotels;
    
    @SuppressWarnings("unused")
	private AddTripRequest(){}
	public AddTripRequest(String sessionId, String name, String unplanedlist,
			String planlist, String cTime, String departure, String citys,
			String countrys, String hotels) {
		super();
		this.sessionId = sessionId;
		this.name = name;
		this.unplanedlist = unplanedlist;
		this.planlist = planlist;
		this.cTime = cTime;
		this.departure = departure;
		this.citys = citys;
		this.countrys = countrys;
		this.hotels = hotels;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.travelguide.example/addtrip");
		// The initial capacity of 7 is only a sizing hint; ArrayList grows to hold all nine pairs
		// added below.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>(7);
		paramList.add(new BasicNameValuePair("sessionId", sessionId));
		paramList.add(new BasicNameValuePair("name", name));
		// The server-side key is "unplanlist", so renaming the Java field does not change what is
		// sent.
		paramList.add(new BasicNameValuePair("unplanlist", unplanedlist));
		paramList.add(new BasicNameValuePair("planlist", planlist));
		paramList.add(new BasicNameValuePair("cTime", cTime));
		paramList.add(new BasicNameValuePair("departure", departure));
		paramList.add(new BasicNameValuePair("citys", citys));
		paramList.add(new BasicNameValuePair("countrys", countrys));
		paramList.add(new BasicNameValuePair("hotels", hotels));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}
}
