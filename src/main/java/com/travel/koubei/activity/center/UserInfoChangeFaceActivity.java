/*
 * Lets the logged-in user pick one of the app's built-in avatars from a grid and submit it. The
 * grid is filled from two parallel string arrays, face ids and drawable names. Tapping a cell
 * previews that drawable and records its face id and resource id, and the title's complete button
 * sends setDefaultFace with the session id and chosen face id. On success the returned URL is
 * written to the stored user row and the preferences, and the drawable id goes back to the caller
 * as "imageID" before the screen finishes. Failures are ignored and the screen stays open.
 */
package com.travel.koubei.activity.center;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.adapter.ChangeFaceAdapter;
import com.travel.koubei.bean.ChangeFaceEntity;
import com.travel.koubei.bean.UserBean;
import com.travel.koubei.bean.UserFaceBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.widget.CircleImageView;
import com.travel.koubei.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoChangeFaceActivity extends BaseActivity {

    private GridView faceGridView;
    private CircleImageView userIconImageLoadView;

    private ChangeFaceAdapter faceAdapter;
    private CommonPreferenceDAO commonPreferenceDAO;
    private UserDAO userDAO;

    private ArrayList<ChangeFaceEntity> faceList = new ArrayList<ChangeFaceEntity>();

    /**
     * resID is the preview drawable returned to the caller, and faceId is the id that is sent.
     * Without a tap they keep their initial values: face id "1" and the drawable named by the
     * first cover.
     */
    private int resID;
    private String[] faceIds, faceCovers;

    private ApplicationInfo appInfo;

    private String userFace = "";
    private String faceId = "";
    private String faceUrl = "";
    private RequestCallBack<UserFaceBean> request = new RequestCallBack<UserFaceBean>() {
        @Override
        public void onSuccess(UserFaceBean userFaceBean) {
            faceUrl = userFaceBean.getUrl();
            String uid = commonPreferenceDAO.getLoginUserId();
            // Finds the stored user row by login id. If there is none, only the preference is
            // updated, and the result is still returned.
            List<UserBean> userEntities = userDAO.query(null, "id=?", new String[]{uid}, null);
            if (userEntities.size() > 0) {
                UserBean userBean = userEntities.get(0);
                userBean.setFace(faceUrl);
                userDAO.update(userBean, "id=?", new String[]{uid});
            }
            commonPreferenceDAO.setLoginUserFace(faceUrl);
            Intent intent = new Intent();
            intent.putExtra("imageID", resID);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onException(Throwable t) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_info_change_face_view);
        super.onCreate(savedInstanceState);
        activityName = "个人中心--更换头像";
        commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
        userDAO = new UserDAO();
        initViews();
        iniClicks();
    }

    private void initViews() {
        faceGridView = (GridView) findView(R.id.faceGridView);
        userIconImageLoadView = (CircleImageView) findView(R.id.userIconImageLoadView);

        faceAdapter = new ChangeFaceAdapter(getApplicationContext(), faceList);
        faceGridView.setAdapter(faceAdapter);

        userFace = commonPreferenceDAO.getLoginUserFace();
        SingleImageLoader.getInstance().setHeadImage(userIconImageLoadView, userFace);

        faceIds = getResources().getStringArray(R.array.face_id);
        faceId = "1";

        appInfo = getApplicationInfo();
        faceCovers = getResources().getStringArray(R.array.face_cover);
        // getIdentifier returns 0 when no drawable has that name.
        resID = getResources().getIdentifier(faceCovers[0], "drawable", appInfo.packageName);
        // faceCovers is read at the same index as faceIds, so both arrays must be in matching
        // order and faceCovers must be at least as long as faceIds, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < faceIds.length; i++) {
            ChangeFaceEntity entity = new ChangeFaceEntity();
            entity.setId(faceIds[i]);
            entity.setCover(faceCovers[i]);
            faceList.add(entity);
        }
        faceAdapter.setList(faceList);
    }

    private void iniClicks() {
        faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ChangeFaceEntity entity = faceAdapter.getItem(position);
                String labelImageString = entity.getCover();
                // The drawable id is resolved by name on each tap and kept in resID, which becomes
                // the "imageID" result after a successful submit.
                resID = getResources().getIdentifier(labelImageString, "drawable", appInfo.packageName);
                userIconImageLoadView.setImageResource(resID);
                faceId = entity.getId();
            }
        });

        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitleRightTextButton(R.string.tips_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitUserFace();
            }
        });
    }

    private void commitUserFace() {
        String sessionId = commonPreferenceDAO.getSessionId();
        // Reuses the single request field, which onDestroy cancels.
        TravelApi.setDefaultFace(sessionId, faceId, request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        request.cancelRequest();
    }

}
