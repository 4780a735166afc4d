/*
 * Looks up cached travel info for each consecutive pair in a place list, keyed as
 * "firstRecordId_secondRecordId", and returns one entry per pair in order; setPlaceList must be
 * called before getList.
 */
package com.travel.koubei.activity.newtrip.content.db;

import com.travel.koubei.bean.entity.DistanceEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.DistanceDAO;

import java.util.ArrayList;
import java.util.List;

public class GetTrafficDistanceDbImpl implements IListSyncRepository {
	
	private List<UserTripContentEntity> placeList;
	
	public void setPlaceList(List<UserTripContentEntity> placeList) {
		this.placeList = placeList;
	}

	@Override
	public List getList() {
		DistanceDAO distanceDAO = new DistanceDAO();
		List<DistanceEntity> result = new ArrayList<DistanceEntity>();
		// For n places this makes n-1 lookups; an empty or one-place list yields an empty result.
		for (int i = 0; i < placeList.size() - 1; i++) {
			List<DistanceEntity> distanceEntities = distanceDAO.query(null,
					"id=?",
					new String[] {placeList.get(i).getRecordId() + "_" + placeList.get(i + 1).getRecordId()}, null);
			if (distanceEntities.size() > 0) {
				result.add(distanceEntities.get(0));
			} else {
				// A null keeps the result aligned, so index i always describes the leg from place
				// i to place i+1.
				result.add(null);
			}
		}
		return result;
	}
	
}
