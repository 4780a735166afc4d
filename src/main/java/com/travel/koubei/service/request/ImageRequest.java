/*
 * Returns the image URL given to the constructor unchanged as the GET target, with no formatting
 * or encoding.
 */
package com.travel.koubei.service.request;

public class ImageRequest extends BaseGetRequest {
	private String imageUrl;
	
	private ImageRequest(){};
	
	public ImageRequest(String imageUrl) {
		super();
		this.imageUrl = imageUrl;
	}

	@Override
	public String executeToREST() {
		return imageUrl;
	}

	
	
}
