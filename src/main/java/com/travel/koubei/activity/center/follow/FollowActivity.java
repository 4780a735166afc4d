/*
 * Hosts the friends screen. It reads the target userId and the starting tab flag from the
 * launching intent, then places a FollowTabFragment built from them into main_body.
 */
package com.travel.koubei.activity.center.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.widget.TitleView;

/**
 * 我的好友界面
 */
public class FollowActivity extends BaseActivity {
	private String userId;
	private boolean isFollow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = "我的好友";
		setContentView(R.layout.activity_my_order);
		userId = getIntent().getStringExtra("userId");
		// A missing extra defaults to false, which makes the fans tab open first.
		isFollow = getIntent().getBooleanExtra("isFollow",false);
		initViews();
	}
	private void initViews(){
		((TitleView) findView(R.id.titleView)).setTitleName("我的好友");
		FragmentManager fragmentManager;
		FragmentTransaction f_Transaction;
		fragmentManager = getSupportFragmentManager();
		f_Transaction = fragmentManager.beginTransaction();
		Fragment mainFragment;
		mainFragment = FollowTabFragment.newInstance(userId, isFollow);
		f_Transaction.replace(R.id.main_body, mainFragment);
		// commitAllowingStateLoss lets the transaction go through after the activity state has
		// been saved, instead of throwing.
		f_Transaction.commitAllowingStateLoss();
	}

}
