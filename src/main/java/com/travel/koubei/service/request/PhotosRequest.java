/*
 * Builds a paged GET URL for photos of one record within a module.
 */
package com.travel.koubei.service.request;

public class PhotosRequest extends BaseGetRequest{

	private String module;
	private String recordId;
	private int rows;
	private int page;
	
	public PhotosRequest(){}
	
	
	
	public PhotosRequest(String module, String recordId, int rows, int page) {
		super();
		this.module = module;
		this.recordId = recordId;
		this.rows = rows;
		this.page = page;
	}



	@Override
	public String executeToREST() {
		// The int rows and page are formatted with %s, so rows 20 and page 1 give rows=20&page=1.
		// The strings are inserted without URL encoding.
		return String.format("http://www.service.example/photos?module=%s&recordId=%s&rows=%s&page=%s", module,recordId,rows,page);
	}

}
