/*
 * Holds review labels, returned as a List or cast to ArrayList.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.ReviewLabelEntity;

import java.util.ArrayList;
import java.util.List;

public class ReviewTagsBean extends BaseEntity {
	private List<ReviewLabelEntity> tags;

	public List<ReviewLabelEntity> getTags() {
		return tags;
	}
	
	/**
	 * Returns the same object, not a copy. Throws ClassCastException unless tags is null or an
	 * ArrayList.
	 */
	public ArrayList<ReviewLabelEntity> getRentalTags() {
		return (ArrayList<ReviewLabelEntity>) tags;
	}

	public void setTags(List<ReviewLabelEntity> tags) {
		this.tags = tags;
	}

}
