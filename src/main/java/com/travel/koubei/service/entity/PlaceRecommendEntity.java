/*
 * Adds one string, path, to the inherited BaseMapEntity fields; it stays empty until setPath runs.
 */
package com.travel.koubei.service.entity;

/**
 * A recommended place of a city as the place recommendation screen lists it: a place of the map
 * with the path of its cover.
 */
public class PlaceRecommendEntity extends BaseMapEntity {

	private String path = "";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
