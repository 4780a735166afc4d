/*
 * Sends one profile change for the logged-in session and passes the outcome to an
 * InfoContract.View. Each public change method fills in one field, passes empty strings for the
 * others, and calls changeInfo. changeInfo reuses a single lazily built callback for every
 * request. On success the view first gets setUserInfo with the fields of the returned user, then
 * changeInfoSuccess; on failure it gets changeInfoError.
 */
package com.travel.koubei.activity.center.modify.info;

import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

public class InfoPresenter implements InfoContract.Presenter {
    private InfoContract.View infoView;
    private String sessionId;


    public InfoPresenter(InfoContract.View infoView, String sessionId) {
        this.infoView = infoView;
        this.sessionId = sessionId;
    }

    /**
     * Built on the first change and shared by all later ones, so it always reports to the view
     * given at construction.
     */
    private RequestCallBack<LoginBean> infoRequest;

    public void changeName(String userName){
        changeInfo("",userName,"","","");
    }

    public void changeEmail(String email){
        changeInfo("","","",email,"");
    }

    public void changeSex(String sex){
        changeInfo("","",sex,"","");
    }


    private void changeInfo(String password, String name, String sex, String email,String cell){
        if(infoRequest == null){
            infoRequest = new RequestCallBack<LoginBean>() {
                @Override
                public void onStart() {
                    infoView.changeInfoStart();
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    infoView.setUserInfo(loginBean.getUser().getFace(), loginBean.getUser().getName(),
                            loginBean.getUser().getSex(), loginBean.getUser().getEmail(), loginBean.getUser().getCell());
                    infoView.changeInfoSuccess(loginBean);

                }

                @Override
                public void onException(Throwable e) {
                    // A RetZeroException carries its own message, which is passed through. Any
                    // other failure becomes the sentinel "ERROR_MODIFY", which the views replace
                    // with localized text.
                    if(e instanceof RetZeroException){
                        RetZeroException exception = (RetZeroException) e;
                        infoView.changeInfoError(exception.getMessage());
                    }else{
                        infoView.changeInfoError("ERROR_MODIFY");
                    }
                }
            };
        }

        // The argument order here is password, name, email, sex, cell, which differs from the
        // parameter order of changeInfo.
        TravelApi.setUserInfo(sessionId,password,name,email,sex,cell,infoRequest);

    }
}
