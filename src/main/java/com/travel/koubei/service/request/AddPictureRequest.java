/*
 * Builds a multipart POST to the upload endpoint that carries one local file as the part named
 * "file".
 */
package com.travel.koubei.service.request;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class AddPictureRequest extends BasePostRequest {
	/**
	 * A filesystem path to the picture; it is wrapped in a File only when the request is built.
	 */
	private String pic;
	
	@SuppressWarnings("unused")
	private AddPictureRequest(){}

	public AddPictureRequest(String pic) {
		super();
		this.pic = pic;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.travelguide.example/upload");
		MultipartEntity multiEntity = new MultipartEntity();
		// When the path is null or empty, no part is added and the request is still returned with
		// an empty multipart entity.
		if (!TextUtils.isEmpty(pic)) {
			multiEntity.addPart("file", new FileBody(new File(pic)));
		}
		httpPost.setEntity(multiEntity);
		return httpPost;
	}

}
