/*
 * Builds a multipart POST to the backend's setface path with the session as a text part and, when
 * a path is given, the picture file as a file part; the request is returned unsent.
 */
package com.travel.koubei.service.request;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Uploads a picture (face, a local file path) as the session user's face; the answer is its url.
 */
public class SetFaceRequest extends BasePostRequest {
	private String sessionId;
	private String face;

	public SetFaceRequest(String sessionId, String face) {
		super();
		this.sessionId = sessionId;
		this.face = face;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(TRAVEL517_MTA_HOST + "setface");
		MultipartEntity multiEntity = new MultipartEntity();
		// A null session becomes an empty text part, so the part can still be built and the field
		// is always present.
		multiEntity.addPart("sessionId", new StringBody(sessionId == null ? "" : sessionId, Charset.forName("UTF-8")));
		if (!TextUtils.isEmpty(face)) {
			// The file is read only when the entity is written out, so it must still exist until
			// the request is sent; an empty or null path leaves the face part out entirely.
			multiEntity.addPart("face", new FileBody(new File(face)));
		}
		httpPost.setEntity(multiEntity);
		return httpPost;
	}
}
