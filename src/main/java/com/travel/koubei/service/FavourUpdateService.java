/*
 * Pushes locally pending favourite changes to the server. It loads every row from FavourDAO. A row
 * with status STATE_LOCAL is sent through TravelApi.addFavour and marked STATE_NET on success, and
 * a row with STATE_DELETE goes through deleteFavour and is removed on success. Failed requests are
 * ignored, so the row keeps its pending status for a later run. The static isSync flag makes an
 * intent that arrives while it is set only log and return.
 */
package com.travel.koubei.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.travel.koubei.bean.FavourBean;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FavourDAO;

import java.util.List;

public class FavourUpdateService extends IntentService {

    public static final String TAG = FavourUpdateService.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and visible to other classes; it is set before the
     * loop and reset after it.
     */
    public static boolean isSync = false;

    private CommonPreferenceDAO preferenceDAO;

    public FavourUpdateService() {
        super(TAG);
    }

    /**
     * The name argument is ignored, and TAG is always used as the worker name.
     */
    public FavourUpdateService(String name) {
        super(TAG);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (isSync) {
            Log.i(TAG, "update service already running, quit");
        } else {
            isSync = true;
            preferenceDAO = new CommonPreferenceDAO(this.getApplicationContext());
            Log.i(TAG, "update service start");
            final FavourDAO favourDAO = new FavourDAO();
            List<FavourEntity> favourEntities;

            // An empty selection with no arguments reads every stored favourite, whatever its
            // status.
            favourEntities = favourDAO.query(null, "", new String[]{}, null);

            for (FavourEntity favourEntity : favourEntities) {
                // A final copy so that the asynchronous callbacks below can use this row.
                final FavourEntity currEntity = favourEntity;
                // status 1: added locally, not yet synced
                if (favourEntity.getItem().getStatus() == FavourEntity.STATE_LOCAL) {
                    TravelApi.addFavour(preferenceDAO.getSessionId(), currEntity.getModule(), currEntity.getRecordId() + "", new RequestCallBack<FavourBean>() {
                        @Override
                        public void onSuccess(FavourBean favourBean) {
                            // The row's id is used as the key for the update, so only the status
                            // of this exact row changes.
                            String oldTravelId = currEntity.getId() + "";

                            currEntity.getItem().setStatus(FavourEntity.STATE_NET);
                            favourDAO.update(currEntity, "id = ?", new String[]{oldTravelId});
                        }


                        @Override
                        public void onException(Throwable e) {
                        }

                        @Override
                        public boolean isToast() {
                            return false;
                        }

                    });
                }
                // status 3: deleted locally, not yet synced
                if (favourEntity.getItem().getStatus() == FavourEntity.STATE_DELETE) {
                    TravelApi.deleteFavour(preferenceDAO.getSessionId(), currEntity.getModule(), currEntity.getRecordId() + "", new RequestCallBack<BaseEntity>() {
                        @Override
                        public void onSuccess(BaseEntity baseEntity) {
                            // Deletes by recordId rather than id, so every local row for that
                            // record is removed.
                            favourDAO.delete("recordId = ?", new String[]{currEntity.getRecordId() + ""});
                        }


                        @Override
                        public void onException(Throwable e) {
                        }

                        @Override
                        public boolean isToast() {
                            return false;
                        }
                    });
                }
            }

            // Reset as soon as every request has been issued.
            isSync = false;
        }
    }

}
