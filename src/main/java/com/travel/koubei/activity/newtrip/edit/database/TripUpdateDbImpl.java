package com.travel.koubei.activity.newtrip.edit.database;

import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.UserTripDAO;

public class TripUpdateDbImpl implements IObjectSyncRepository {


    private UserTripEntity userTripEntity;

    public TripUpdateDbImpl(UserTripEntity userTripEntity) {
        this.userTripEntity = userTripEntity;
    }

    @Override
    public Object getData() {
        try {
            UserTripDAO userTripDAO = new UserTripDAO();
            // Rows are matched by name, so every row sharing this name is overwritten with the
            // same entity.
            userTripDAO.update(userTripEntity, "name=?", new String[]{userTripEntity.getName()});
            return true;
        } catch (Exception e) {
            // Any failure yields null rather than false, so callers must treat null as the error
            // case.
            return null;
        }
    }
}
