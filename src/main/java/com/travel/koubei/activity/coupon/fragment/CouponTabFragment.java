/*
 * Shows a user's coupons in three tabs, unused, old and used, each a CouponFragment over one of
 * three lists passed in through newInstance. onViewCreated reads the lists from the arguments
 * before handing off to the base tab setup. getTabTitle labels each tab with the size of its list,
 * and getFragment builds the page for a tab index. Every page is built in browse mode, never in
 * picking mode.
 */
package com.travel.koubei.activity.coupon.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.BaseTabFragment;
import com.travel.koubei.bean.CouponsBean;

import java.util.ArrayList;

public class CouponTabFragment extends BaseTabFragment {

    private ArrayList<CouponsBean.CouponsEntity> unusedList;
    private ArrayList<CouponsBean.CouponsEntity> oldList;
    private ArrayList<CouponsBean.CouponsEntity> usedList;

    public static CouponTabFragment newInstance(ArrayList<CouponsBean.CouponsEntity> unused, ArrayList<CouponsBean.CouponsEntity> old, ArrayList<CouponsBean.CouponsEntity> used){
        CouponTabFragment fragment = new CouponTabFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("unusedList", unused);
        bundle.putParcelableArrayList("oldList", old);
        bundle.putParcelableArrayList("usedList", used);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The lists are loaded before super.onViewCreated so they are already set if the base
        // setup calls getTabTitle or getFragment; all three must be non-null, since getTabTitle
        // calls size() on each.
        Bundle bundle = getArguments();
        unusedList = bundle.getParcelableArrayList("unusedList");
        oldList = bundle.getParcelableArrayList("oldList");
        usedList = bundle.getParcelableArrayList("usedList");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void init() {
        // The tab strip background is set before super.init runs.
        mTabs.setBackgroundResource(R.color.white);
        super.init();
    }

    @Override
    protected String[] getTabTitle() {
        // Each title formats its list's size into the string resource, e.g. three unused coupons
        // pass "3".
        return new String[]{getString(R.string.coupon_unused, String.valueOf(unusedList.size())),
                            getString(R.string.coupon_old, String.valueOf(oldList.size())),
                            getString(R.string.coupon_used, String.valueOf(usedList.size()))};
    }

    @Override
    protected Fragment getFragment(int i) {
        CouponFragment fragment;
        switch (i){
            case 0:
                // Only the unused tab shows the adapter's button; the old and used pages pass
                // false for it.
                fragment = CouponFragment.newInstance(unusedList, false, true, i, "");
                break;
            case 1:
                fragment = CouponFragment.newInstance(oldList, false, false, i, "");
                break;
            case 2:
                fragment = CouponFragment.newInstance(usedList, false, false, i, "");
                break;
            // Any other index falls back to the unused list at position 0 without the button.
            default:
                fragment = CouponFragment.newInstance(unusedList, false, false, 0, "");
                break;
        }
        return fragment;
    }
}
