/*
 * Picks a trip name that none of the logged-in user's trips uses. getData loads that user's trips,
 * and getName scans their trimmed names. It returns the base name if that name is free, otherwise
 * the base followed by a number chosen from the numeric suffixes already stored.
 */
package com.travel.koubei.activity.newtrip.edit.database;

import android.content.Context;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TripUnusedNameDbImpl implements IObjectSyncRepository {

	private String tripName;

	public TripUnusedNameDbImpl(String tripName) {
		this.tripName = tripName;
	}

	@Override
	public Object getData() {
		Context context = MtaTravelApplication.getInstance();
		List<UserTripEntity> userTripLists = new UserTripDAO().query(null,
				"userId = ?",
				new String[] { new CommonPreferenceDAO(context).getLoginUserId() }, null);
		return getName(userTripLists);
	}

	private String getName(List<UserTripEntity> userTripList)
	{
		List<Integer> numList = new ArrayList<Integer>();
		boolean containsName = false;
		boolean containsNum = false;
		Comparator<Integer> comparator = new Comparator<Integer>() {

			@Override
			public int compare(Integer lhs, Integer rhs) {
				return lhs - rhs;
			}
		};
		for (int i = 0; i < userTripList.size(); i++) {
			UserTripEntity entity = userTripList.get(i);
			String nameString = entity.getName().trim();
			if (nameString.startsWith(tripName)) {
				if (nameString.length() == tripName.length()) {
					containsName = true;
				} else {
					try {
						// A suffix that is not an integer, such as " A" after base "Trip", is
						// skipped. A suffix such as "-2" parses and joins the list.
						int postFixNum = Integer.parseInt(nameString.substring(tripName.length()));
						containsNum = true;
						numList.add(postFixNum);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (!containsName) {
			return tripName;
		} else if (!containsNum) {
			// The base is taken but has no numbered variant, so numbering starts at 1.
			return tripName + "1";
		} else { // contains both
			Collections.sort(numList, comparator);
			int start = numList.get(0);
			// Returns one past the first suffix that is followed by a gap. For example, suffixes
			// 1,2,4 give base+3, and 1,2,3 give base+4 after the loop. Numbers below the smallest
			// suffix are never tried, so suffixes 2,3 give base+4.
			for (int i = 0; i < numList.size()-1; i++) {
				if (numList.get(i+1) - start > 1) {
					return tripName + (start+1);
				} else {
					start = numList.get(i+1);
				}
			}
			return tripName + (start+1);
		}
	}
	
}
