/*
 * Replaces the locally cached contact list with the one from the server. For a stored session id
 * it calls TravelApi.getContacts. Only when the reply holds at least one contact does it clear
 * ContactDao and insert the new list. A null or empty list, or a failed request, leaves the cache
 * unchanged.
 */
package com.travel.koubei.service;

import android.app.IntentService;
import android.content.Intent;

import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class OrderBlankDownLoadService extends IntentService {

    public static final String TAG = "OrderBlankInfo";

    public OrderBlankDownLoadService(String name) {
        super(TAG);
    }

    public OrderBlankDownLoadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Uses the constructor that takes no context, unlike the other services, which pass one.
        CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO();
        //联系人
        if (!StringUtils.isEmpty(preferenceDAO.getSessionId())) {
            TravelApi.getContacts(preferenceDAO.getSessionId(), new RequestCallBack<ContactBean>() {
                @Override
                public void onSuccess(ContactBean contactBean) {
                    List<ContactBean.ContactsBean> result = contactBean.getContacts();
                    if (result != null && result.size() != 0) {
                        ContactDao contactDao = new ContactDao();
                        // Clears every row before inserting, so the cache holds exactly the
                        // server's list with no leftovers or duplicates.
                        contactDao.delete(null, null);
                        contactDao.insert(result);
                    }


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

}
