/*
 * Hosts an OrderFragment in the main_body container and routes activity results to it. Any result
 * that comes back with REQUEST_REFRESH makes the list fragment on the pager page now shown reload
 * itself through its OnResultListener.
 */
package com.travel.koubei.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.order.fragment.OnResultListener;
import com.travel.koubei.activity.order.fragment.OrderFragment;

/**
 * @ClassName: MyOrderActivity
 * @Description: 我的订单
 * 
 */
public class MyOrderActivity extends BaseActivity {
	/**
	 * This is matched in onActivityResult, and resultCode is not checked, so every result with
	 * this code triggers a refresh.
	 */
	public static final int REQUEST_REFRESH = 100;
	private OrderFragment mainFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = "我的订单";
		setContentView(R.layout.activity_my_order);
		android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction f_Transaction = fragmentManager.beginTransaction();
		mainFragment = new OrderFragment();
		f_Transaction.replace(R.id.main_body, mainFragment);
		// Commits even if the activity's state has already been saved, accepting that this
		// transaction may be lost on restore instead of throwing.
		f_Transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_REFRESH:
			// mainFragment is assigned in onCreate, so it exists here; the list fragment for the
			// current page can still be null, which the next check guards.
			OnResultListener fragment = mainFragment.getListFragment(mainFragment.getViewPagerCurrentItem());
			if (fragment != null) {
				fragment.onResult();
			}
			break;

		default:
			break;
		}

	}

}
