/*
 * Stores one travel record between two points under the id "pointAId_pointBId", the same key the
 * pair lookup in GetTrafficDistanceDbImpl queries; set must be called before getData.
 */
package com.travel.koubei.activity.newtrip.content.db;

import com.travel.koubei.bean.entity.DistanceEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.DistanceDAO;

public class SaveTrafficDistanceDbImpl implements IObjectSyncRepository {
	
	private String pointAId;
	private String pointBId;
	private String mode;
	private String trafficInfo;
	
	public void set(String pointAId, String pointBId, String mode,
			String trafficInfo) {
		this.pointAId = pointAId;
		this.pointBId = pointBId;
		this.mode = mode;
		this.trafficInfo = trafficInfo;
	}

	@Override
	public Object getData() {
		DistanceDAO distanceDAO = new DistanceDAO();
		DistanceEntity entity = new DistanceEntity();
		entity.setId(pointAId + "_" + pointBId);
		entity.setTrafficInfo(trafficInfo);
		entity.setMode(mode);
		// A Boolean rather than a boolean lets a failed insert come back as null: callers see true
		// on success and null when the insert throws.
		Boolean b;
		try {
			distanceDAO.insert(entity);
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}
	
}
