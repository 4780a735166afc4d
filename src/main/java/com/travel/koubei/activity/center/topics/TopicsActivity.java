/*
 * Shows travel topics as a category list and a topic list for the selected category.
 * TopicsPresenter loads everything in one request and pushes the results back through ITopicsView.
 * Choosing a category only asks the presenter for topics it has already loaded, and tapping a
 * topic opens TopicActivity with the topic's id and name. A WaitingLayout covers loading and
 * failure, and its restart action reloads the data.
 */
package com.travel.koubei.activity.center.topics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.center.TopicActivity;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.TopicBean;
import com.travel.koubei.widget.WaitingLayout;

import java.util.List;

/**
 * 旅行专题
 */
public class TopicsActivity extends NewBaseActivity implements ITopicsView {

	private CategoryAdapter categoryAdapter;
	private ContentAdapter topicAdapter;
	private TopicsPresenter presenter;
	private WaitingLayout waitingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = "旅行专题列表";
		setContentView(R.layout.activity_topics);
		// initView must run first, because the presenter created in initData calls back into the
		// views and adapters set up there.
		initView();
		initData();
	}

	private void initData() {
		presenter = new TopicsPresenter(this);
		presenter.loadData();
	}

	private void initView() {

		waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
		waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
			@Override
			public void onRestart() {
				// Reads presenter at tap time, after initData has set it.
				presenter.loadData();
			}
		});

		RecyclerView categoryRecycler = (RecyclerView) findView(R.id.categoryRecyclerView);
		categoryRecycler.setLayoutManager(new LinearLayoutManager(this));
		categoryAdapter = new CategoryAdapter(categoryRecycler);
		categoryRecycler.setAdapter(categoryAdapter);
		categoryAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
			@Override
			public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
				// A tap on the category that is already current is ignored, which avoids a
				// redundant redraw.
				if(position != categoryAdapter.getCurrent() ){
					categoryAdapter.setCurrent(position);
					// Switches the topics from the presenter's cached map without a new request.
					presenter.setCategory(categoryAdapter.getItem(position));
				}
			}
		});

		RecyclerView topicRecycler = (RecyclerView) findView(R.id.topicRecyclerView);
		topicRecycler.setLayoutManager(new LinearLayoutManager(this));
		topicAdapter = new ContentAdapter(topicRecycler);
		topicRecycler.setAdapter(topicAdapter);
		topicAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
			@Override
			public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
				TopicBean topicBean = topicAdapter.getItem(position);
				Intent intent = new Intent(mContext,TopicActivity.class);
				intent.putExtra("id",topicBean.getId());
				intent.putExtra("title",topicBean.getName());
				startActivity(intent);
			}
		});


	}

	@Override
	public void setCategoryList(List<String> categoryList) {
		categoryAdapter.setDatas(categoryList);
	}

	@Override
	public void setTopicList(List<TopicBean> topicList) {
		topicAdapter.setDatas(topicList);
	}

	@Override
	public void startLoading() {
		waitingLayout.startLoading();
	}

	@Override
	public void loadingSuccess() {
		waitingLayout.successfulLoading();
	}

	/**
	 * The presenter calls this for any request failure, not only for loss of network.
	 */
	@Override
	public void showNoWifi() {
		waitingLayout.showNoWifi();
	}
}
