/*
 * Builds an HTTP POST that saves a whole trip as a multipart body. Each text value becomes a UTF-8
 * string part. The cover path is attached as a file part only when it names an existing regular
 * file, so the trip can be saved without an image.
 */
package com.travel.koubei.service.request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class EditTripRequest extends BasePostRequest{
	private String sessionId;
	private String name;
	private String unplanedlist;
	private String planlist;
	private String cTime;
	private String tripId;
	private String departure;
	private String citys;
	private String countrys;
	private String cover;
	private String hotels;
	
	
	/**
	 * This constructor is private so that no request can be built without the eleven values.
	 */
	private EditTripRequest(){}
	
	


	/**
	 * tripId comes first in the parameter list, ahead of sessionId, unlike the order of the
	 * fields, so callers must pass arguments in this order.
	 */
	public EditTripRequest(String tripId,String sessionId, String name,
			String unplanedlist, String planlist, String cTime,
			String departure, String citys, String countrys, String cover,String hotels) {
		super();
		this.sessionId = sessionId;
		this.name = name;
		this.unplanedlist = unplanedlist;
		this.planlist = planlist;
		this.cTime = cTime;
		this.tripId = tripId;
		this.departure = departure;
		this.citys = citys;
		this.countrys = countrys;
		this.cover = cover;
		this.hotels = hotels;
	}




	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.service.example/edittrip"); 
		
		// A multipart body is needed because the cover image is sent as a file alongside the text
		// fields.
		MultipartEntity entity = new MultipartEntity();

		// Each text part carries its own UTF-8 charset, so names and lists with non-ASCII
		// characters arrive intact.
		entity.addPart("tripId", 	new StringBody(tripId, Charset.forName("UTF-8")));
		entity.addPart("sessionId", new StringBody(sessionId, Charset.forName("UTF-8")));
		entity.addPart("name", 		new StringBody(name, Charset.forName("UTF-8")));
		// The server receives this part as "unplanlist", while the field is named unplanedlist.
		// Keep the part name if the field is renamed.
		entity.addPart("unplanlist",new StringBody(unplanedlist, Charset.forName("UTF-8")));
		entity.addPart("planlist", 	new StringBody(planlist, Charset.forName("UTF-8")));
		entity.addPart("cTime", 	new StringBody(cTime, Charset.forName("UTF-8")));
		
		entity.addPart("departure", new StringBody(departure, Charset.forName("UTF-8")));
		entity.addPart("citys", 	new StringBody(citys, Charset.forName("UTF-8")));
		entity.addPart("countrys", 	new StringBody(countrys, Charset.forName("UTF-8")));
		entity.addPart("hotels", 	new StringBody(hotels, Charset.forName("UTF-8")));

		// new File throws a NullPointerException when cover is null, so callers must pass at least
		// an empty path.
		File coverFile = new File(cover);

		// A missing path or a directory adds no cover part, and the request is still sent with the
		// text parts only.
		if (coverFile.exists() && coverFile.isFile()) {
			entity.addPart("cover", 	new FileBody(coverFile));
		}
		
		httpPost.setEntity(entity);
		
		return httpPost;
	}


	
	
	
}
