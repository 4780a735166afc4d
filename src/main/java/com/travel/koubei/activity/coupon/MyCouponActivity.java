/*
 * Shows the user's coupons split into three tabbed lists. onCreate sets the layout, creates the
 * preference DAO, wires the retry listener and starts the fetch with the stored session id. A
 * single callback drives the WaitingLayout through loading, loaded and no-network states. On
 * success it sorts the coupons by status and puts a fresh CouponTabFragment into main_body.
 * onDestroy cancels the request.
 */
package com.travel.koubei.activity.coupon;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.coupon.fragment.CouponTabFragment;
import com.travel.koubei.bean.CouponsBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.WaitingLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity {

    private CouponTabFragment mainFragment;
    private CommonPreferenceDAO commonPreferenceDAO;
    private WaitingLayout waitingLayout;
    /**
     * This one callback instance serves both the first load and every retry. It is the instance
     * cancelled in onDestroy.
     */
    private RequestCallBack<CouponsBean> request = new RequestCallBack<CouponsBean>() {
        @Override
        public void onStart() {
            waitingLayout.postLoading();
        }

        @Override
        public void onSuccess(CouponsBean couponsBean) {
            List<CouponsBean.CouponsEntity> totalList = couponsBean.getCoupons();
            ArrayList<CouponsBean.CouponsEntity> unusedList = new ArrayList<>();
            ArrayList<CouponsBean.CouponsEntity> oldList = new ArrayList<>();
            ArrayList<CouponsBean.CouponsEntity> usedList = new ArrayList<>();
            for (CouponsBean.CouponsEntity couponsEntity : totalList) {
                // Status is compared as a string: "0" goes to the unused list and "1" to the used
                // list. Both "-1" and any other value, for example "2", go to the old list.
                switch (couponsEntity.getStatus()) {
                    case "0":
                        unusedList.add(couponsEntity);
                        break;
                    case "1":
                        usedList.add(couponsEntity);
                        break;
                    case "-1":
                        oldList.add(couponsEntity);
                        break;
                    default:
                        oldList.add(couponsEntity);
                        break;
                }
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction f_Transaction = fragmentManager.beginTransaction();
            // The arguments go in the order unused, old, used, which differs from the order the
            // lists are declared in.
            mainFragment = CouponTabFragment.newInstance(unusedList, oldList, usedList);
            f_Transaction.replace(R.id.main_body, mainFragment);
            // commitAllowingStateLoss lets the replacement go through even if the response arrives
            // after the activity's state has been saved.
            f_Transaction.commitAllowingStateLoss();
            waitingLayout.successfulLoading();
        }

        @Override
        public void onException(Throwable e) {
            // Any failure, not only a network error, shows the no-network view. Its restart
            // listener calls initData again.
            waitingLayout.showNoWifi();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_load);
        activityName = "代金券--我的代金券";
        commonPreferenceDAO = new CommonPreferenceDAO(this);
        initViews();
        initData();
    }

    private void initViews() {
        waitingLayout = findView(R.id.waitingLayout);
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                initData();
            }
        });
    }

    private void initData() {
        TravelApi.getCoupons(commonPreferenceDAO.getSessionId(), request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        request.cancelRequest();
    }
}
