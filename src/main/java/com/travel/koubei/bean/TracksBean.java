/*
 * Pairs a list of TrackEntity items with a TrackInfoBean of summary counts inside a BaseEntity
 * subclass. The list and the counts are set separately, and nothing keeps trackCount equal to the
 * size of the list.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class TracksBean extends BaseEntity {

	private List<TrackEntity> tracks;
	
	private TrackInfoBean trackInfo;

	public List<TrackEntity> getTracks() {
		return tracks;
	}

	public void setTracks(List<TrackEntity> tracks) {
		this.tracks = tracks;
	}

	public TrackInfoBean getTrackInfo() {
		return trackInfo;
	}

	public void setTrackInfo(TrackInfoBean trackInfo) {
		this.trackInfo = trackInfo;
	}

	/**
	 * Plain counters for countries, cities, attractions and tracks. Each reads 0 until it is set,
	 * and the setters accept any int, negatives included.
	 */
	public static class TrackInfoBean implements Serializable{
		
		private int countryCount;
		
		private int cityCount;
		
		private int attractionCount;
		
		private int trackCount;

		public int getCountryCount() {
			return countryCount;
		}

		public void setCountryCount(int countryCount) {
			this.countryCount = countryCount;
		}

		public int getCityCount() {
			return cityCount;
		}

		public void setCityCount(int cityCount) {
			this.cityCount = cityCount;
		}

		public int getAttractionCount() {
			return attractionCount;
		}

		public void setAttractionCount(int attractionCount) {
			this.attractionCount = attractionCount;
		}

		public int getTrackCount() {
			return trackCount;
		}

		public void setTrackCount(int trackCount) {
			this.trackCount = trackCount;
		}
	}

}
