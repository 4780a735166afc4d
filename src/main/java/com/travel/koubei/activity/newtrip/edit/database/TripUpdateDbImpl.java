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
            // Rows are matched by the name the trip was stored under before this edit, so every row
            // sharing that name is overwritten with the same entity.
            userTripDAO.update(userTripEntity, "name=?", new String[]{name});
            return true;
        } catch (Exception e) {
            // Any failure yields null rather than false, so callers must treat null as the error
            // case.
            return null;
        }
    }
}
