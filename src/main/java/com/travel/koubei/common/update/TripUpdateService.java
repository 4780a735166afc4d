/*
 * Pushes trips that were created, edited or deleted locally to the server, then broadcasts whether
 * any server call succeeded. As in the favourite sync, each intent submits one background task,
 * and the static isSync flag makes overlapping intents quit. The task walks every UserTripEntity
 * and picks an add, edit or delete call by status. After a successful call it rewrites the local
 * row as synced or deletes it. Errors are swallowed and leave the status unchanged, so the trip is
 * retried on a later run.
 */
package com.travel.koubei.common.update;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.exception.ServiceException;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TripUpdateService extends IntentService {
    
    public TripUpdateService() {
        super(TAG);
    }
    
    public TripUpdateService(String name) {
        super(TAG);
    }

    public static final String TAG = FavourUpdateService.class.getSimpleName();
    
    /**
     * Static, so it is shared with every instance; true from just before submit until the
     * broadcast has been sent.
     */
    public static boolean isSync = false;

    private TravelService service;
    
    private ExecutorService httpManager;
    
    private CommonPreferenceDAO preferenceDAO;
    
    public Handler mHandler = new Handler();
    
    /**
     * Set to true by the first call that returns a result or completes a delete. Its value is sent
     * as the "success" extra.
     */
    public boolean success = false;

    /**
     * Action string of the broadcast sent when a sync pass finishes; receivers match on this exact
     * value.
     */
    public final String TRIP_UPDATE_ACTION = "trip_update";
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // 后台同步中，请等待...
        if (isSync) {
            Log.i(TAG, "update service already running, quit");
            return;
        }

        httpManager = Executors.newFixedThreadPool(5);

        service = new TravelService();
        
        preferenceDAO = new CommonPreferenceDAO(getApplicationContext());

        StringBuilder sbUA = new StringBuilder();
        sbUA.append(android.os.Build.MODEL);
        sbUA.append(";").append("Android").append(android.os.Build.VERSION.RELEASE);
        
        Log.i(TAG, "update service start");
        
        // Raised before submit so an intent handled while this task is queued also sees a sync in
        // progress.
        isSync = true;

        // 将行程从本地中查询出来，检测是否有需要上传的
        httpManager.submit(new Runnable()  {
            @Override
            public void run() {
                UserTripDAO userTripDAO = new UserTripDAO(TripUpdateService.this);
                ArrayList<UserTripEntity> tripEntities = userTripDAO.query(null, "",
                        new String[] {}, null);
                // This outer catch keeps any failure in the loop from skipping the broadcast and
                // the isSync reset below.
                try {
                    for (UserTripEntity tripEntity : tripEntities) {
                        
                        // 1：本地新增，尚未同步
                        if (tripEntity.getStatus() == UserTripEntity.STATE_LOCAL) {
                            try {
                                TravelService service = new TravelService();
                                
                                UserTripEntity param = null;
                                // The server returns the stored trip, or null. Only a non-null
                                // result supplies the cover and the server-side id.
                                param =  service.invokeAddTrip(preferenceDAO.getSessionId()
                                        , tripEntity.getName()
                                        , tripEntity.getUnplanlist()
                                        , tripEntity.getPlanlist()
                                        , tripEntity.getCTime()
                                        , tripEntity.getDeparture()
                                        , tripEntity.getCitys()
                                        , tripEntity.getCountrys(),
                                        tripEntity.getHotels());
                                
                                // The local id must be captured before setId replaces it. For
                                // example, local row 5 that the server stores as 123 is updated
                                // WHERE id = '5', and its id becomes 123.
                                String oldTravelId = tripEntity.getId() + "";

                                if(param != null)
                                {
                                    success = true;
                                    tripEntity.setCover(param.getCover());
                                    tripEntity.setId(param.getId());
                                }
                                
                                // 0：已同步
                                tripEntity.setStatus(UserTripEntity.STATE_NET);
                                
                                // The status is set to synced even when the server returned null,
                                // as long as no exception was thrown.
                                userTripDAO.update(tripEntity, "id = ?", new String[] {oldTravelId});
                                
                            } catch (ServiceException e) {
                                final String msg = e.getMessage();
                            } catch (Exception e) {

                            }
                        }
                        
                        // 2：本地修改，尚未同步
                        if (tripEntity.getStatus() == UserTripEntity.STATE_UPDATE) {
                            try {
                                TravelService service = new TravelService();

                                UserTripEntity param = null;
                                
                                String oldTravelId = tripEntity.getId() + "";
                                
                                // Unlike the add, the edit also sends the cover, and only the
                                // cover is copied back from the result.
                                param = service.invokeEditTrip(oldTravelId
                                        , preferenceDAO.getSessionId()
                                        , tripEntity.getName()
                                        , tripEntity.getUnplanlist()
                                        , tripEntity.getPlanlist()
                                        , tripEntity.getCTime()
                                        , tripEntity.getDeparture()
                                        , tripEntity.getCitys()
                                        , tripEntity.getCountrys(), tripEntity.getCover()
                                        , tripEntity.getHotels());
                               
                                tripEntity.setStatus(UserTripEntity.STATE_NET);
                                
                                if(param != null)
                                {
                                   success = true;
                                   tripEntity.setCover(param.getCover());
                                }
                                
                                userTripDAO.update(tripEntity, "id = ?", new String[] {oldTravelId});
                                
                            } catch (ServiceException e) {
                                final String msg = e.getMessage();
                            } catch (Exception e) {

                            }
                        }
                        
                        // 3：本地删除，尚未同步
                        if (tripEntity.getStatus() == UserTripEntity.STATE_DELETE) {
                            try {
                                TravelService service = new TravelService();

                                String oldTravelId = tripEntity.getId() + "";
                                
                                service.invokeDeleteTrip(oldTravelId, preferenceDAO.getSessionId());
                                
                                success = true;
                                
                                userTripDAO.delete("id = ?",new String[]{""+tripEntity.getId()});
                                
                            } catch (ServiceException e) {
                                final String msg = e.getMessage();
                            } catch (Exception e) {

                            }
                        }
                    }

                } catch (Exception e) {
                
                }
                
                // Sent after every pass, including passes where every call failed, so listeners
                // always learn that syncing ended.
                Intent data = new Intent(TRIP_UPDATE_ACTION);
                
                data.putExtra("success", success);
                
                sendBroadcast(data);
                
                // Cleared last, after the broadcast, so a new sync cannot start before listeners
                // have been told the result.
                isSync = false;
            }
        });
    }
}
