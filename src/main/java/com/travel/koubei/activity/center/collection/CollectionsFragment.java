/*
 * Shows saved favourites filtered by country in a RecyclerView, and opens the matching detail
 * screen when one is tapped. newInstance packs the module, the full list and the starting country
 * into the arguments. initView unpacks them, builds the adapter and calls setCountry, which
 * filters through getList and switches between the list and an empty-state tip. The host uses
 * getResData to read the current country's entries and removeEntity to drop one. Before initView
 * runs, setCountry only records the name, and removeEntity edits the argument list instead of the
 * adapter.
 */
package com.travel.koubei.activity.center.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.adapter.recycler.MyCollectionsAdapter;
import com.travel.koubei.base.AbstractFragment;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.utils.CollectionUtils;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionsFragment extends AbstractFragment {
	private TextView tips;
	private TextView bottomSure;
	/**
	 * Full unfiltered favourites from the arguments; getList filters this list again on every
	 * country change.
	 */
	private ArrayList<FavourEntity> list;
	private MyCollectionsAdapter mAdapter;
	private RecyclerView recyclerView;
	private Context mContext;
	private String module;
	/**
	 * True when no module was given; passed to the adapter when it is built.
	 */
	private boolean isAll = false;
	/**
	 * countryName is the filter the adapter actually shows, and it changes only once the adapter
	 * exists; mCountryName is the last name requested through setCountry.
	 */
	private String countryName;
	private String mCountryName;
	/**
	 * All three values travel in the arguments Bundle so they outlive fragment recreation; an
	 * empty or null module means the all-modules view.
	 */
	public static CollectionsFragment newInstance(String modlue,ArrayList<FavourEntity> list,String countryName) {
		CollectionsFragment fragment = new CollectionsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("module", modlue);
		bundle.putString("countryName", countryName);
		bundle.putParcelableArrayList("list", list);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached host activity, used later for string lookups and for building detail intents.
		mContext = getActivity();
	}

	@Override
	public View getRootView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_data_recyclerview, container,
				false);
	}

	@Override
	public void initView(View rootView) {
		Bundle bundle = getArguments();
		module = bundle.getString("module");
		list = bundle.getParcelableArrayList("list");
		countryName = bundle.getString("countryName");
		mCountryName = countryName;
		isAll = TextUtils.isEmpty(module);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		tips = (TextView) rootView.findViewById(R.id.tips);
		bottomSure = (TextView) rootView.findViewById(R.id.bottom_sure);
		bottomSure.setVisibility(View.GONE);
		tips.setText(mContext.getString(R.string.no_collect_tips));
		mAdapter = new MyCollectionsAdapter(recyclerView, isAll,false);
		recyclerView.setAdapter(mAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Runs the first filter now that mAdapter exists, since setCountry leaves the list alone
		// while the adapter is null.
		setCountry(countryName);
		mAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
			@Override
			public void onRVItemClick(ViewGroup recyclerView, View view,
									  int position) {
				FavourEntity entity = mAdapter.getItem(position);
				Intent intent = new Intent();
				// The tapped favourite travels to the detail screen as a SearchEntity under the
				// key "entity".
				SearchBean.SearchEntity searchEntity = getSearchEntity(entity);
				Bundle bundle= new Bundle();
				bundle.putSerializable("entity",searchEntity);
				// 按模块类型打开对应的详情页
				switch (entity.getModuleType()) {
					case FavourEntity.MODULE_HOTEL:
						intent.setClass(mContext, HotelDetailActivity.class);
						break;
					case FavourEntity.MODULE_RESTAURANT:
						intent.setClass(mContext, RestaurantDetailActivity.class);
						break;
					case FavourEntity.MODULE_ATTRACTION:
						intent.setClass(mContext,AttractionDetailActivity.class);
						break;
					case FavourEntity.MODULE_SHOPPING:
						intent.setClass(mContext, ShoppingDetailActivity.class);
						break;
					case FavourEntity.MODULE_ACTIVITY:
						intent.setClass(mContext, ActivityDetailActivity.class);
						break;
				}

				intent.putExtras(bundle);
				// Started from the host activity, so the REFRESH_REQUEST result reaches the
				// activity's onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intent,MyCollectionsActivity.REFRESH_REQUEST);
			}
		});
	}

	/**
	 * Returns a new list: every entry when countryName equals the localized "all" label, otherwise
	 * only entries whose country name (whichever of the two names getLanguageString picks) equals
	 * countryName. A null or empty source list gives an empty list, so callers never get null.
	 */
	private List<FavourEntity> getList(String countryName){
		List<FavourEntity> myList = new ArrayList<>();
		if(CollectionUtils.listNotNone(list)) {
			for (FavourEntity entity : list) {
				String name = StringUtils.getLanguageString(entity.getCountryNameCn(), entity.getCountryName());
				if(mContext.getString(R.string.tips_all).equals(countryName)){
					myList.add(entity);
				}else if(countryName.equals(name)){
					myList.add(entity);
				}
			}
		}
		return myList;
	}
	//返回当前国家的收藏数据
	public List<FavourEntity> getResData(){
		// getList builds a new list on each call, so changes to the returned list do not reach the
		// adapter.
		return getList(countryName);
	}
	//按国家重新加载列表数据
	public void setCountry(String countryName){
		// Recorded even before the view exists, but initView then resets it from the arguments.
		mCountryName = countryName;
		if(mAdapter!=null) {
			this.countryName = mCountryName;
			mAdapter.setDatas(getList(mCountryName));
			// An empty result hides the list and shows the no-favourites tip; any entries do the
			// reverse.
			if(mAdapter.getItemCount()==0) {
				recyclerView.setVisibility(View.GONE);
				tips.setVisibility(View.VISIBLE);
			}else {
				recyclerView.setVisibility(View.VISIBLE);
				tips.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Copies the favourite and its item into the SearchEntity form that the detail intent carries.
	 * Numeric ids and the review count become strings by concatenation; for example, recordId 42
	 * becomes "42".
	 */
	private SearchBean.SearchEntity getSearchEntity(FavourEntity entity){
		SearchBean.SearchEntity searchEntity = new SearchBean.SearchEntity();
		FavourEntity.ItemEntity itemEntity = entity.getItem();
		//ID使用收藏记录的recordId
		searchEntity.setId(""+entity.getRecordId());
		searchEntity.setCountryId(""+entity.getCountryId());
		searchEntity.setCityId(""+entity.getCityId());
		searchEntity.setName(itemEntity.getName());
		searchEntity.setName_cn(itemEntity.getName_cn());
		searchEntity.setLng(itemEntity.getLng());
		searchEntity.setLat(itemEntity.getLat());
		searchEntity.setAddress(itemEntity.getAddress());
		searchEntity.setContact(itemEntity.getContact());
		searchEntity.setCover(itemEntity.getCover());
		searchEntity.setPath(itemEntity.getPath());
		searchEntity.setPrice(itemEntity.getPrice());
		searchEntity.setScore(itemEntity.getScore());
		searchEntity.setOverall(itemEntity.getOverall());
		searchEntity.setReviewCount(""+itemEntity.getReviewCount());
		searchEntity.setPositiveReviewCount(itemEntity.getPositiveReviewCount());
		searchEntity.setNeutralReviewCount(itemEntity.getNeutralReviewCount());
		searchEntity.setNegativeReviewCount(itemEntity.getNegativeReviewCount());
		// Same localized name that getList filters on.
		searchEntity.setCountryName(StringUtils.getLanguageString(entity.getCountryNameCn(),entity.getCountryName()));
		return searchEntity;
	}

	//去除元素的方法
	public void removeEntity(String recordId){
		// Compares recordId as text against each displayed entry, removes only the first match by
		// index and returns; no match leaves the list unchanged.
		if(mAdapter != null) {
			List<FavourEntity> list = mAdapter.getDatas();
			FavourEntity favourEntity;
			for (int i = 0; i < list.size(); i++) {
				favourEntity = list.get(i);
				if (recordId.equals(""+favourEntity.getRecordId())) {
					list.remove(i);
					// Removing the last entry switches to the empty-state tip, the same way
					// setCountry does.
					if (list.size() == 0) {
						recyclerView.setVisibility(View.GONE);
						tips.setVisibility(View.VISIBLE);
					}
					mAdapter.notifyDataSetChanged();
					return;
				}
			}
		}else{
			// With no adapter yet, the same first-match removal is applied to the list returned
			// from the arguments, the list initView reads.
			List<FavourEntity> list = getArguments().getParcelableArrayList("list");
			if(list!=null) {
				FavourEntity favourEntity;
				for (int i = 0; i < list.size(); i++) {
					favourEntity = list.get(i);
					if (recordId.equals(""+favourEntity.getRecordId())) {
						list.remove(i);
						return;
					}
				}
			}
		}
	}

}
