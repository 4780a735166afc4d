/*
 * Declares the callbacks a profile edit reports to a screen: start, then user info and success, or
 * an error. Presenter declares nothing.
 */
package com.travel.koubei.activity.center.modify.info;

import com.travel.koubei.bean.LoginBean;

public interface InfoContract {
    interface View {
        void changeInfoStart();
        void setUserInfo(String userFace,String userName,String sex,String userEmail,String userPhone);
        void changeInfoSuccess(LoginBean loginBean);
        void changeInfoError(String message);
    }

    interface Presenter {

    }
}
