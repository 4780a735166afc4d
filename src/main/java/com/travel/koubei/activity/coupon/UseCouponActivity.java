/*
 * Lets the user pick a coupon for one order. The launching intent supplies the order's price,
 * product id, sale-item id, module and selected coupon id, and may also carry ready-made usable
 * and unusable lists. If both lists arrive they are shown directly. Otherwise the coupons are
 * fetched, and onSuccess sorts each one using the price, module and id checks. bindData then puts
 * a UseCouponFragment into main_body.
 */
package com.travel.koubei.activity.coupon;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.coupon.fragment.UseCouponFragment;
import com.travel.koubei.bean.CouponsBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;

import java.util.ArrayList;
import java.util.List;

public class UseCouponActivity extends BaseActivity {

    private UseCouponFragment mainFragment;

    private CommonPreferenceDAO commonPreferenceDAO;
    private WaitingLayout waitingLayout;
    /**
     * Filled only by onSuccess when no lists were passed in, and shown through bindData.
     */
    private ArrayList<CouponsBean.CouponsEntity> canUseList;// 可用
    private ArrayList<CouponsBean.CouponsEntity> notUseList;// 不可用

    private int productId;
    private int saleItemId;
    private double totalPrice;
    private String selectedId;
    private String module;//这个参数主要的目的是区分酒店的代金券和酒店之外的代金券

    private RequestCallBack<CouponsBean> request = new RequestCallBack<CouponsBean>() {
        @Override
        public void onStart() {
            waitingLayout.postLoading();
        }

        @Override
        public void onSuccess(CouponsBean couponsBean) {
            List<CouponsBean.CouponsEntity> list = couponsBean.getCoupons();
            for (CouponsBean.CouponsEntity couponsEntity : list) {
            	//可用
                if (Integer.valueOf(couponsEntity.getStatus()) == 0) {
                	//当使用价格大于抵用条件，使用模块包含抵用模块，使用的产品或产品类别包含传入的产品id
                    if (isPriceChecked(couponsEntity) && isModuleChecked(couponsEntity) && ("hotel".equals(module) || isIdChecked(couponsEntity))) {
                        canUseList.add(couponsEntity);
                    } else {
                        notUseList.add(couponsEntity);
                    }
                }
                //除去可用的都为不可用
                else {
                    notUseList.add(couponsEntity);
                }
            }

            bindData(canUseList, notUseList);
            waitingLayout.successfulLoading();
        }

        @Override
        public void onException(Throwable e) {
            waitingLayout.showNoWifi();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_load);
        activityName = "代金券--使用代金券";
        commonPreferenceDAO = new CommonPreferenceDAO(this);
        canUseList = new ArrayList<>();
        notUseList = new ArrayList<>();
        initViews();
        Bundle bundle = getIntent().getExtras();
        selectedId = bundle.getString("selectedId");
        productId = bundle.getInt("productId");
        saleItemId = bundle.getInt("saleItemId");
        totalPrice = bundle.getDouble("totalPrice");
        // With "" as the default, module is never null, so module.equals in isModuleChecked cannot
        // throw on a missing extra.
        module = bundle.getString("module", "");
        //传入了列表则直接显示，否则从网络加载
        canUseList = bundle.getParcelableArrayList("canUseList");
        notUseList = bundle.getParcelableArrayList("notUseList");
        // Both lists must be present to skip the network. If only one was passed, both are
        // replaced with empty lists and fetched again.
        if (canUseList != null && notUseList != null) {
            bindData(canUseList, notUseList);
        } else {
            canUseList = new ArrayList<>();
            notUseList = new ArrayList<>();
            initData();
        }
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                initData();
            }
        });
    }

    private void initViews() {
        waitingLayout = findView(R.id.waitingLayout);
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitleName(R.string.use_coupon);
    }


    /**
     * 当使用价格大于抵用条件
     */
    private boolean isPriceChecked(CouponsBean.CouponsEntity item) {
        // A threshold of 0 means no minimum spend. With threshold "100", a totalPrice of 99.5
        // fails and 100 passes.
        return Double.valueOf(item.getThreshold()) == 0 || totalPrice >= Double.valueOf(item.getThreshold());
    }

    /**
     * 使用的产品或产品类别包含传入的产品id
     */
    private boolean isIdChecked(CouponsBean.CouponsEntity item) {
        // Empty product and sale-item lists match every order. Otherwise each non-empty list must
        // contain the order's id, compared as the decimal string of the int. For example,
        // productIds "12,15" with empty saleitemIds matches productId 15 but not 16.
        boolean isIdmatch = true;
        List<String> productIdList = StringUtils.stringAnalyList(item.getProductIds(), ",");
        List<String> saleitemIdList = StringUtils.stringAnalyList(item.getSaleitemIds(), ",");
        if (productIdList.size() == 0 && saleitemIdList.size() == 0) {
            //如果产品列表为空，和产品类别列表均为空，则所有产品均可用
        } else if (productIdList.size() > 0 && saleitemIdList.size() == 0) {//产品列表含有数据，产品类别列表为空
            isIdmatch = productIdList.contains(String.valueOf(productId));
        } else if (productIdList.size() == 0 && saleitemIdList.size() > 0) {//产品列表为空，产品类别列表含有数据
            isIdmatch = saleitemIdList.contains(String.valueOf(saleItemId));
        } else {//产品列表和产品类别列表都有数据
            isIdmatch = saleitemIdList.contains(String.valueOf(saleItemId)) && productIdList.contains(String.valueOf(productId));
        }
        return isIdmatch;
    }

    /**
     * 使用模块包含抵用模块
     */
    private boolean isModuleChecked(CouponsBean.CouponsEntity item) {
        // The coupon matches when its module equals the passed module exactly, or when its module
        // is "all" in any letter case and it names no product ids. For example, a coupon with
        // "ALL" and empty productIds matches any module.
        return module.equals(item.getModule()) || (StringUtils.isEmpty(item.getProductIds()) && "all".equalsIgnoreCase(item.getModule()));
    }

    private void initData() {
        // This reuses the same callback as the first load, so a retry sorts the fresh response
        // through onSuccess again.
        TravelApi.getCoupons(commonPreferenceDAO.getSessionId(), request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        request.cancelRequest();
    }

    /**
     * The fragment is built from the parameters, not the fields, and also receives selectedId.
     * commitAllowingStateLoss allows the commit even after the activity's state has been saved.
     */
    private void bindData(ArrayList<CouponsBean.CouponsEntity> canUseList, ArrayList<CouponsBean.CouponsEntity> notUseList) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction f_Transaction = fragmentManager.beginTransaction();
        mainFragment = UseCouponFragment.newInstance(canUseList, notUseList, selectedId);
        f_Transaction.replace(R.id.main_body, mainFragment);
        f_Transaction.commitAllowingStateLoss();
    }


}
