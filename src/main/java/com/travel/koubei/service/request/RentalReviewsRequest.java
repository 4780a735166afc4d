/*
 * Builds a paged GET URL for rental reviews from nine filter values. count and page are ints, and
 * the rest are strings.
 */
package com.travel.koubei.service.request;

public class RentalReviewsRequest extends BaseGetRequest{
	private String companyId;
	private String recordId;
	private int count;
	private int page;
	private String order;
	private String siteName;
	private String good;
	private String tag;
	private String countryId;

	/**
	 * The no-arg constructor leaves the strings null and the ints at 0, and all of them still get
	 * formatted into the URL.
	 */
	public RentalReviewsRequest() {
	}

	public RentalReviewsRequest(String companyId, String recordId, int count,
			int page, String order, String siteName, String good, String tag,
			String countryId) {
		super();
		this.companyId = companyId;
		this.recordId = recordId;
		this.count = count;
		this.page = page;
		this.order = order;
		this.siteName = siteName;
		this.good = good;
		this.tag = tag;
		this.countryId = countryId;
	}

	@Override
	public String executeToREST() {
		// The nine values fill the inherited template positionally, from companyId through
		// countryId, so the template's placeholders must follow this order.
		return String.format(TRAVEL517_MTA_RENTAL_REVIEWS, companyId, recordId,
				count, page, order, siteName, good, tag, countryId);
	}

}
