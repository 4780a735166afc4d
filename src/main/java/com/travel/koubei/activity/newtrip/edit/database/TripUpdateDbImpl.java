package com.travel.koubei.activity.newtrip.edit.database;

import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.UserTripDAO;

public class TripUpdateDbImpl implements IObjectSyncRepository {


    private UserTripEntity userTripEntity;
    private String name;

    public TripUpdateDbImpl(UserTripEntity userTripEntity, String name) {
        this.userTripEntity = userTripEntity;
        this.name = name;
    }

    @Override
    public Object getData() {
        try {
            UserTripDAO userTripDAO = new UserTripDAO();
            // The row is matched by the name the trip was stored under before this edit and by its
            // user, as the trip-name checks count only that user's trips.
            userTripDAO.update(userTripEntity, "name=? and userId=?", new String[]{name, userTripEntity.getUserId()});
            return true;
        } catch (Exception e) {
            // Any failure yields null rather than false, so callers must treat null as the error
            // case.
            return null;
        }
    }
}
