/*
 * Reads the logged-in user's trips from the local database synchronously. The user id is captured
 * once in the constructor, so a login change after construction is not seen until a new instance
 * is made.
 */
package com.travel.koubei.activity.main.detail.storage.database;

import android.content.Context;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;

import java.util.List;

public class TripListDBImpl implements IListSyncRepository<UserTripEntity> {
    private UserTripDAO userTripDAO;
    private String userId;

    public TripListDBImpl() {
        Context context = MtaTravelApplication.getInstance();

        userTripDAO = new UserTripDAO();
        userId = new CommonPreferenceDAO(context).getLoginUserId();
    }


    @Override
    public List<UserTripEntity> getList() {
        // Rows are filtered by the userId=? selection bound to the stored id. The two null
        // arguments are left to the DAO's defaults.
        List<UserTripEntity> userTripEntityList = userTripDAO.query(null,
                "userId=?",
                new String[]{userId},
                null);

        return userTripEntityList;
    }
}
