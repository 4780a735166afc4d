/*
 * Inserts the held trip entity into the local trip table, first giving it a fresh local id from
 * the same DAO.
 */
package com.travel.koubei.activity.newtrip.edit.database;

import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.UserTripDAO;

public class TripInsertDbImpl implements IObjectSyncRepository {

    private UserTripEntity entity;

    public TripInsertDbImpl(UserTripEntity entity) {
        this.entity = entity;
    }

    @Override
    public Object getData() {
        try {
            UserTripDAO userTripDAO = new UserTripDAO();
            entity.setId(userTripDAO.getNewLocalId());
            userTripDAO.insert(entity);
            // Success gives Boolean true; any exception from id allocation or insert gives null,
            // never false.
            return true;
        } catch (Exception e) {
            return null;
        }
    }
}
