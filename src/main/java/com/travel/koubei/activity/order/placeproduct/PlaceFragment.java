/*
 * Shows one module's products for a place as a paged list tab, built on BaseListFragment's request
 * and adapter hooks. newInstance packs the place id, the module key and an optional product list
 * into the arguments, and onCreate unpacks them. When the list is non-null, getAdapter puts it
 * straight into the adapter. onViewCreated then calls loadMore(true), and requestData asks
 * TravelApi for one page of the place's products for this module. Taps are passed to the hosting
 * activity when it implements ProductOpener.
 */
package com.travel.koubei.activity.order.placeproduct;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.adapter.recycler.PlaceProductAdapter;
import com.travel.koubei.base.BaseListFragment;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.http.TravelApi;

import java.io.Serializable;
import java.util.List;

public class PlaceFragment extends BaseListFragment<PlaceProductBean, PlaceProductBean.ProductsBean> {
	
	/** The screen holding the tabs opens a product tapped in one of them. */
	public interface ProductOpener {
		void openProductDetail(PlaceProductBean.ProductsBean item);
	}

	private static final String MODULE_TAG_KEY = "MODULE_TAG";
	private static final String PLACEID_TAG_KEY = "PLACEID_TAG";
	private String module;
	private int placeId;
	List<PlaceProductBean.ProductsBean> productList;
	/**
	 * The list is stored through a Serializable cast, so a non-null productList must be a
	 * serializable List implementation. Null is stored as null and marks a tab that fills itself
	 * from the network.
	 */
	public static PlaceFragment newInstance(int placeId,String module,List<PlaceProductBean.ProductsBean> productList){
		PlaceFragment fragment = new PlaceFragment();
		Bundle bundle = new Bundle();
		bundle.putString(MODULE_TAG_KEY,module);
		bundle.putInt(PLACEID_TAG_KEY,placeId);
		bundle.putSerializable("list",(Serializable)productList);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		placeId = b.getInt(PLACEID_TAG_KEY);
		module = b.getString(MODULE_TAG_KEY);
		productList = (List<PlaceProductBean.ProductsBean>)b.getSerializable("list");
		// products handed in by the activity are shown without a first request
		this.isFirstLoadSuccess =  productList!=null;
	}
	@Override
	public void initView(View contentView) {
		super.initView(contentView);
		this.isFirstLoadSuccess = productList!=null;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    // Starts the first load as soon as the view exists; requestData below builds the request
	    // for each page index.
	    loadMore(true);
	}
	@Override
	protected List<PlaceProductBean.ProductsBean> getDatas(
			PlaceProductBean response) {
		return response.getProducts() ==null?null:response.getProducts();
	}
	
	@Override
	protected void requestData(int pageIndex) {
		// The place id goes out as a string and the third argument is always empty. The response
		// comes back through the base class's requestCallBack, and getDatas takes its products.
		TravelApi.placeProducts(String.valueOf(placeId),module,"",pageIndex,requestCallBack);
	}
	@Override
	protected RecyclerViewAdapter<PlaceProductBean.ProductsBean> getAdapter() {
		final PlaceProductAdapter adapter = new PlaceProductAdapter(recyclerView);
		// A tapped product opens as the screen's search results open theirs; the list's position
		// counts the XRecyclerView's header rows.
		adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
			@Override
			public void onRVItemClick(ViewGroup parent, View view, int position) {
				// When the host does not implement ProductOpener, the tap does nothing.
				if (getActivity() instanceof ProductOpener) {
					((ProductOpener) getActivity()).openProductDetail(adapter.getItem(position - recyclerView.getHeaderSize()));
				}
			}
		});
		// Tabs created without a list start empty here and fill through requestData.
		if(productList!=null)
		adapter.setDatas(productList);
		return adapter;
	}

	
}
