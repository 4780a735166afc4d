/*
 * Lists either the users someone follows or their fans, chosen by isFollow, using
 * BaseListFragment's loading states. onViewCreated reads the arguments, turns off load-more and
 * registers a receiver for the "follow" broadcast that reloads from page 1. It also wires row and
 * face taps to UserTracksActivity. requestData picks the API, getDatas unpacks the response, and
 * onDestroy unregisters the receiver.
 */
package com.travel.koubei.activity.center.follow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.center.tracks.UserTracksActivity;
import com.travel.koubei.base.BaseListFragment;
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.UserBean;
import com.travel.koubei.bean.UsersBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友/粉丝列表界面
 */
public class FollowFragment extends BaseListFragment<UsersBean,UserBean> {
	private String userId;
	private boolean isFollow;
    private BroadcastReceiver broadcastReceiver;
	private CommonPreferenceDAO commonPreferenceDAO;
	/**
	 * The arguments carry whose list to show and which of the two lists it is.
	 */
	public static FollowFragment newInstance(String userId, boolean isFollow) {
		FollowFragment fragment = new FollowFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putBoolean("isFollow", isFollow);
		fragment.setArguments(bundle);
		return fragment;
	}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		userId = bundle.getString("userId");
		isFollow = bundle.getBoolean("isFollow");
		commonPreferenceDAO = new CommonPreferenceDAO();
		// requestData never passes the page number on, and load-more is switched off here.
		loadMore(false);
		noRefresh(false);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any "follow" broadcast resets to the first-load state, sets mCurrentPage back to
                // 1 and fetches again.
                setLoadingStatus(LoadingStatus.First);
                requestData(mCurrentPage = 1);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("follow");
        // Registered on the context here and unregistered in onDestroy; the null check there
        // covers a fragment destroyed before this line ran.
        mContext.registerReceiver(broadcastReceiver, intentFilter);

		mAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
			@Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
				// Clicked positions count the XRecyclerView headers, so the header count is
				// subtracted before reading the adapter.
				UserBean userBean = mAdapter.getItem(position - ((XRecyclerView) parent).getHeaderSize());
                Intent intent = new Intent(mContext, UserTracksActivity.class);
                // The logged-in user's own row sends no userId extra; every other row passes its
                // id.
                if(!userBean.getId().equals(commonPreferenceDAO.getLoginUserId())){
                    intent.putExtra("userId",userBean.getId());
                }
				intent.putExtra("userName",userBean.getName());
				intent.putExtra("userFace",userBean.getFace());
				startActivity(intent);
			}
		});

		mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
			@Override
			public void onItemChildClick(ViewGroup parent, View childView, int position) {
				final UserBean bean = mAdapter.getItem(position - ((XRecyclerView) parent).getHeaderSize());
				switch (childView.getId()){
                    case R.id.face:
                        Intent intent = new Intent(mContext, UserTracksActivity.class);
                        // Unlike a row tap, a face tap always sends the userId, even for the
                        // logged-in user.
                        intent.putExtra("userId",bean.getId());
                        intent.putExtra("userName",bean.getName());
                        intent.putExtra("userFace",bean.getFace());
                        startActivity(intent);
                        break;
				}

			}
		});

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(broadcastReceiver!=null)
        mContext.unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected List<UserBean> getDatas(UsersBean userFollowBean) {
        // A null users list becomes an empty list, so the base class never receives null.
        List<UserBean> list = userFollowBean.getUsers();
        if(list==null)
                list = new ArrayList<>();
        return list;
    }

	@Override
	protected void requestData(int page) {
		// The page argument is not used: true calls the follows endpoint and false the fans
		// endpoint.
		if(isFollow)
			TravelApi.follows(userId,requestCallBack);
		else
			TravelApi.fans(userId,requestCallBack);
	}

    @Override
    protected RecyclerViewAdapter<UserBean> getAdapter() {
        return new FollowAdapter(recyclerView);
    }
}
