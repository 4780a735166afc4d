/*
 * Presenter for the profile screen. It reads the stored login user and third-party ids from
 * CommonPreferenceDAO and pushes them to the View, and it sends bind, unbind and face-upload
 * requests through TravelApi, reporting each outcome back to the View. start() must run before any
 * other method, because it creates the preferences object they all read. Bind state comes from
 * stored ids through isBind, and the isWxLastBind, isQQLastBind and isSinaLastBind checks tell the
 * View when to refuse an unbind.
 */
package com.travel.koubei.activity.center.modify;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.UserFaceBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.Preconditions;
import com.travel.koubei.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.FileNotFoundException;

public class ModifyPresenter implements ModifyContract.Presenter {

    private ModifyContract.View modifyView;
    private CommonPreferenceDAO preferenceDAO;
    /**
     * Bind and unbind callbacks are rebuilt on each call, and only the latest one is kept in these
     * fields.
     */
    private RequestCallBack<LoginBean> bindRequest;
    private RequestCallBack<LoginBean> ubbindRequest;
    /**
     * Created on the first upload and reused after that.
     */
    private RequestCallBack<UserFaceBean> faceRequest;
    private Activity mActivity;

    /**
     * Only the view is checked for null. The activity is used later, in start(), to create the
     * preferences object.
     */
    public ModifyPresenter(@NonNull ModifyContract.View modifyView, Activity activity) {
        this.modifyView = Preconditions.checkNotNull(modifyView, "modifyView cannot be null");
        mActivity = activity;
    }

    public void start() {
        preferenceDAO = new CommonPreferenceDAO(mActivity);
        updateBindInfo();
        updateUserInfo();
    }

    /**
     * Each flag goes through isBind, so an empty or "0" id shows as unbound.
     */
    public void updateBindInfo() {
        modifyView.setBindInfo(isBind(preferenceDAO.getWeixinId()),
                isBind(preferenceDAO.getSinaId()),
                isBind(preferenceDAO.getQQId()));
    }

    public void updateUserInfo() {
        modifyView.setUserInfo(preferenceDAO.getLoginUserFace(), preferenceDAO.getLoginUserName(),
                preferenceDAO.getLoginUserGender(), preferenceDAO.getLoginUserEmail(),
                preferenceDAO.getLoginUserCell());
    }

    /**
     * Binds a third-party account to the current session. uid, sex, the session id and mergeTag go
     * to TravelApi.connect, and the remaining arguments are left empty.
     */
    public void thirdBind(final String platform, String uid, String sex, String mergeTag) {
        // a new callback per call, so that it reports the platform of this call
        bindRequest = new RequestCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // Bind state here comes from the user returned by the server, not from
                // preferences.
                modifyView.setBindInfo(isBind(loginBean.getUser().getWxUserId()),
                        isBind(loginBean.getUser().getSinaUserId()),
                        isBind(loginBean.getUser().getQqUserId()));
                modifyView.bindSuccess(loginBean, platform);
            }

            @Override
            public void onException(Throwable e) {
                // A RetZeroException with the message "binded" means the platform account is
                // taken, and the View offers a merge. Any other RetZeroException message reaches
                // no View callback, while all other errors go to bindError.
                if (e instanceof RetZeroException) {
                    if ("binded".equals(((RetZeroException) e).getMessage())) {
                        modifyView.idBinded(platform);
                    }
                } else {
                    modifyView.bindError(platform);
                }

            }

            @Override
            public boolean isMsgToast() {
                // Returns false. The View reports bind failures itself through bindError or
                // idBinded.
                return false;
            }
        };
        TravelApi.connect(platform, uid, "", sex,
                "", preferenceDAO.getSessionId(), mergeTag, bindRequest);
    }

    /**
     * Unbinds the platform for the current session. Only a successful reply clears the stored id.
     */
    public void unbind(final String platform) {
        // a new callback per call, so that it clears the platform of this call
        ubbindRequest = new RequestCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // These literals match the activity's platform keys. Any other string clears
                // nothing but still reports success.
                switch (platform) {
                    case "sina":
                        preferenceDAO.setSinaId("");
                        break;
                    case "qq":
                        preferenceDAO.setQQId("");
                        break;
                    case "wx":
                        preferenceDAO.setWeixinId("");
                        break;
                }
                modifyView.unbindSuccess(platform);
            }

            @Override
            public void onException(Throwable e) {
                modifyView.unbindError(platform);
            }
        };
        TravelApi.unConnect(preferenceDAO.getSessionId(),
                platform, ubbindRequest);
    }

    /**
     * Uploads a local image as the user's face. An empty path sends nothing, and a
     * FileNotFoundException from setFace is only printed.
     */
    public void updateFace(String imagePath) {
        try {
            if (faceRequest == null) {
                faceRequest = new RequestCallBack<UserFaceBean>() {
                    @Override
                    public void onStart() {
                        modifyView.updatePortraitstart();
                    }

                    @Override
                    public void onSuccess(UserFaceBean userFaceBean) {
                        // On success, the new URL updates RongIM's current user info, then the
                        // stored face, then the View.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(preferenceDAO.getLoginUserId(),
                                        preferenceDAO.getLoginUserName(), Uri.parse(userFaceBean.getUrl())));

                        preferenceDAO.setLoginUserFace(userFaceBean.getUrl());
                        modifyView.updatePortraitSuccess(userFaceBean.getUrl());
                    }

                    @Override
                    public void onException(Throwable e) {
                        modifyView.updatePortraitError();
                    }
                };
            }
            if (!StringUtils.isEmpty(imagePath)) {
                TravelApi.setFace(preferenceDAO.getSessionId(), imagePath, faceRequest);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, "" or "0" gives false, and any other id such as "12345" gives true.
     */
    private boolean isBind(String platformId) {
        return !(TextUtils.isEmpty(platformId) || "0".equals(platformId));
    }

    /**
     * True when the account lacks a phone or a password and neither a QQ nor a Sina id is stored.
     * Unlike isBind, these checks use isEmpty alone, so a stored "0" counts as present.
     */
    public boolean isWxLastBind() {
        return (TextUtils.isEmpty(preferenceDAO.getLoginUserCell()) || !preferenceDAO.hasPassword())
                && TextUtils.isEmpty(preferenceDAO.getQQId())
                && TextUtils.isEmpty(preferenceDAO.getSinaId());
    }

    /**
     * Same rule, with WeChat and Sina as the other platforms.
     */
    public boolean isQQLastBind() {
        return (TextUtils.isEmpty(preferenceDAO.getLoginUserCell()) || !preferenceDAO.hasPassword())
                && TextUtils.isEmpty(preferenceDAO.getWeixinId())
                && TextUtils.isEmpty(preferenceDAO.getSinaId());
    }

    /**
     * Same rule, with QQ and WeChat as the other platforms.
     */
    public boolean isSinaLastBind() {
        return (TextUtils.isEmpty(preferenceDAO.getLoginUserCell()) || !preferenceDAO.hasPassword())
                && TextUtils.isEmpty(preferenceDAO.getQQId())
                && TextUtils.isEmpty(preferenceDAO.getWeixinId());
    }
}
