/*
 * Two-tab screen over FollowFragment for one userId, with follows on the first tab and fans on the
 * second. isFollow only chooses which tab opens first.
 */
package com.travel.koubei.activity.center.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.travel.koubei.base.BaseTabFragment;

/**
 * 我的好友界面
 */
public class FollowTabFragment extends BaseTabFragment {
	private String userId;
	private boolean isFollow;
	private String[] strs = {"关注","粉丝"};
	public static FollowTabFragment newInstance(String userId,boolean isFollow) {
		FollowTabFragment fragment = new FollowTabFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putBoolean("isFollow", isFollow);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		userId = bundle.getString("userId");
		isFollow = bundle.getBoolean("isFollow");
		// isFollow true opens tab 0 (follows); false opens tab 1 (fans).
		if(isFollow)
			setStartPage(0);
		else
			setStartPage(1);
	}

	@Override
	protected String[] getTabTitle() {
		return strs;
	}

	@Override
	protected Fragment getFragment(int position) {
		Fragment fragment;
		switch (position){
			case 0:
				fragment = FollowFragment.newInstance(userId, true);
				break;
			case 1:
				fragment = FollowFragment.newInstance(userId, false);
				break;
			// Any position beyond the two titles falls back to the follows list.
			default:
				fragment = FollowFragment.newInstance(userId, true);
				break;
		}
		return fragment;
	}
}
