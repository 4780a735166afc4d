/*
 * Callback contract through which the presenter pushes stored user info, third-party bind state,
 * bind and unbind results and portrait upload progress to the profile screen. Presenter declares
 * no methods.
 */
package com.travel.koubei.activity.center.modify;

import com.travel.koubei.bean.LoginBean;

public interface ModifyContract {
    interface View {
        void setBindInfo(boolean isWxBind, boolean isWbBind, boolean isQqBind);

        void bindSuccess(LoginBean loginBean, String platform);

        void bindError(String platformStr);

        /**
         * Reported when the server says this platform account is already bound.
         */
        void idBinded(String platform);


        void setUserInfo(String userFace, String userName, String userSex, String userEmail, String userPhone);

        void changeInfoSuccess(LoginBean loginBean);

        void changeInfoError();


        void unbindSuccess(String platform);

        void unbindError(String platform);


        void updatePortraitSuccess(String faceUrl);

        void updatePortraitError();

        void updatePortraitstart();
    }

    interface Presenter {
    }
}
