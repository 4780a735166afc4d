/*
 * Offers a choice of coupon from two tabs: coupons that can be used and coupons that cannot. The
 * two lists and the preselected coupon id arrive as arguments, are read in onViewCreated before
 * the base tab setup, and are passed on to each CouponFragment page. Only the first tab is built
 * in picking mode, so only it lets the user select and confirm a coupon.
 */
package com.travel.koubei.activity.coupon.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.BaseTabFragment;
import com.travel.koubei.bean.CouponsBean;

import java.util.ArrayList;

public class UseCouponFragment extends BaseTabFragment {

    private ArrayList<CouponsBean.CouponsEntity> canUseList;
    private ArrayList<CouponsBean.CouponsEntity> notUseList;
    private String selectedId;

    public static UseCouponFragment newInstance(ArrayList<CouponsBean.CouponsEntity> canUse, ArrayList<CouponsBean.CouponsEntity> notUse, String selectedId){
        UseCouponFragment fragment = new UseCouponFragment();

        Bundle bundle = new Bundle();
        bundle.putString("selectedId", selectedId);
        bundle.putParcelableArrayList("canUseList", canUse);
        bundle.putParcelableArrayList("notUseList", notUse);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super.onViewCreated so getTabTitle and getFragment see the lists; selectedId
        // may be null, which CouponFragment turns into an empty string.
        Bundle bundle = getArguments();
        canUseList = bundle.getParcelableArrayList("canUseList");
        notUseList = bundle.getParcelableArrayList("notUseList");
        selectedId = bundle.getString("selectedId");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void init() {
        mTabs.setBackgroundResource(R.color.white);
        super.init();
    }

    @Override
    protected String[] getTabTitle() {
        return new String[]{getString(R.string.coupon_can_use, String.valueOf(canUseList.size())),
                getString(R.string.coupon_not_use, String.valueOf(notUseList.size()))};
    }

    @Override
    protected Fragment getFragment(int i) {
        CouponFragment fragment;
        switch (i){
            case 0:
               // The usable tab is the only picker: isUsingCoupon true with position 0 enables
               // selection and the confirm button.
               fragment = CouponFragment.newInstance(canUseList, true, false, i, selectedId);
                break;
            case 1:
                // The unusable tab gets position 1 and isUsingCoupon false, so its rows take no
                // taps and it shows no confirm button.
                fragment = CouponFragment.newInstance(notUseList, false, false, i, selectedId);
                break;
            default:
                // Any other index falls back to a picker over the usable list at position 0.
                fragment = CouponFragment.newInstance(canUseList, true, false, 0, selectedId);
                break;
        }
        return fragment;
    }
}
