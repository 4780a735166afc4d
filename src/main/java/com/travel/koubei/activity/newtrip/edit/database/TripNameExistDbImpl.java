/*
 * Checks whether the logged-in user already has a trip with exactly the given name by loading all
 * of that user's trips from the local trip table and comparing each name.
 */
package com.travel.koubei.activity.newtrip.edit.database;

import android.content.Context;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;

import java.util.List;

public class TripNameExistDbImpl implements IObjectSyncRepository {

	private String tripName;

	public TripNameExistDbImpl(String tripName) {
		this.tripName = tripName;
	}

	@Override
	public Object getData() {
		Context context = MtaTravelApplication.getInstance();
		List<UserTripEntity> userTripLists = new UserTripDAO().query(null,
				"userId = ?",
				new String[] { new CommonPreferenceDAO(context).getLoginUserId() }, null);
		for (int i = 0; i < userTripLists.size(); i++) {
			UserTripEntity entity = userTripLists.get(i);
			String nameString = entity.getName();
			// The comparison is case-sensitive and untrimmed, unlike the unused-name search, so a
			// stored name with trailing spaces does not match.
			if (tripName.equals(nameString)) {
				return true;
			}
		}
		return false;
	}

}
