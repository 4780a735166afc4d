/*
 * Uploads favourites that were added or deleted locally but not yet synced. Each intent submits
 * one background task that reads every local FavourEntity and calls TravelService to add or delete
 * it on the server, then marks the row synced or removes it. The static isSync flag is set before
 * the task is submitted and cleared when the task ends, so an intent that arrives during a run
 * returns at once. onHandleIntent returns right after submitting, so the work runs on a pool
 * thread rather than the IntentService worker. Failures become toasts posted through mHandler and
 * leave the row's state unchanged, so the next run retries it.
 */
package com.travel.koubei.common.update;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FavourDAO;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ToastUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FavourUpdateService extends IntentService {
    
    public FavourUpdateService() {
        super(TAG);
    }

    public FavourUpdateService(String name) {
        super(TAG);
    }

    public static final String TAG = FavourUpdateService.class.getSimpleName();
    
    /**
     * Shared by every instance and checked at the start of onHandleIntent. It stays true from just
     * before the task is submitted until the task's last statement.
     */
    public static boolean isSync = false;

    private TravelService service;
    
    private ExecutorService httpManager;
    
    private CommonPreferenceDAO preferenceDAO;
    
    /**
     * Created when the service is constructed, which Android does on the main thread, so runnables
     * posted here run on the main looper and can show toasts.
     */
    public Handler mHandler = new Handler();
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // 后台同步中，请等待...
        if (isSync) {
            Log.i(TAG, "update service already running, quit");
            return;
        }

        // A new five-thread pool is made per intent, but only one task is submitted, so entities
        // are handled one after another on a single thread.
        httpManager = Executors.newFixedThreadPool(5);

        service = new TravelService();
        
        preferenceDAO = new CommonPreferenceDAO(getApplicationContext());

        StringBuilder sbUA = new StringBuilder();
        sbUA.append(android.os.Build.MODEL);
        sbUA.append(";").append("Android").append(android.os.Build.VERSION.RELEASE);
        
        Log.i(TAG, "update service start");
        
        // Set before submit so a second intent that arrives while the task is queued or running
        // sees the flag and quits.
        isSync = true;

        // 将FAVOUR从本地中查询出来，检测是否有需要上传的
        httpManager.submit(new Runnable()  {
            @Override
            public void run() {
                FavourDAO favourDAO = new FavourDAO(FavourUpdateService.this);
                // The selection and arguments are passed through as given, and every entity
                // returned is examined below.
                ArrayList<FavourEntity> favourEntities = favourDAO.query(null, "",
                        new String[] {}, null);
                // The two state checks run in sequence on the same entity. A successful add sets
                // STATE_NET, so the delete check that follows never matches that entity.
                for (FavourEntity favourEntity : favourEntities) {
                    // 1：本地新增，尚未同步
                    if (favourEntity.getState() == FavourEntity.STATE_LOCAL) {
                        try {
                            TravelService service = new TravelService();

                            // The add goes to the server first; the local row is only marked
                            // synced if this call does not throw.
                            service.invokeAddFavour(preferenceDAO.getSessionId(), favourEntity.getModule(),"" + favourEntity.getRecordId());
                            
                            String oldTravelId = favourEntity.getId() + "";
                            
                            // 0：已同步
                            favourEntity.setState(FavourEntity.STATE_NET);
                            
                            // The id is captured before the update and used as the WHERE key, so
                            // the row matched is the one this entity was read from.
                            favourDAO.update(favourEntity, "id = ?", new String[] {oldTravelId});
                            
                        } catch (ServiceException e) {
                            final String msg = e.getMessage();
                            mHandler.post(new Runnable() {
                                public void run() {
                                    // A server error whose message equals "already favoured" gets
                                    // its own toast. Every other service error, in either branch,
                                    // shows the generic collect-failed text.
                                    if (msg.equals("already favoured"))
                                        ToastUtil.show(FavourUpdateService.this, getResources()
                                                .getString(R.string.hotel_detail_intent_alcollect));
                                    else {
                                        ToastUtil.show(FavourUpdateService.this, getResources()
                                                .getString(R.string.hotel_detail_intent_collect_fail));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    ToastUtil.show(FavourUpdateService.this, R.string.network_bad);
                                }
                            });
                        }
                    }
                    // 3：本地删除，尚未同步
                    if (favourEntity.getState() == FavourEntity.STATE_DELETE) {
                        try {
                            TravelService service = new TravelService();

                            service.invokeDeleteFavour(preferenceDAO.getSessionId(), favourEntity.getModule(),""+ favourEntity.getRecordId());
                            
                            // Rows are deleted by recordId rather than id, so every local row
                            // sharing this record id is removed.
                            favourDAO.delete("recordId = ?",new String[]{""+favourEntity.getRecordId()});
                            
                        } catch (ServiceException e) {
                            final String msg = e.getMessage();
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (msg.equals("already favoured"))
                                        ToastUtil.show(FavourUpdateService.this, getResources()
                                                .getString(R.string.hotel_detail_intent_alcollect));
                                    else {
                                        ToastUtil.show(FavourUpdateService.this, getResources()
                                                .getString(R.string.hotel_detail_intent_collect_fail));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    ToastUtil.show(FavourUpdateService.this, R.string.network_bad);
                                }
                            });
                        }
                    }
                }

                // Reached after the whole list is processed, which lets the next intent start a
                // new sync.
                isSync = false;
            }
        });
    }
}
