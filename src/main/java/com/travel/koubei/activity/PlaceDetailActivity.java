/*
 * Shows a place's guide sections in a list, fetching them on a worker thread and handing the
 * result back to the main thread through a Handler message. initData clears the list, starts a
 * looping progress animation and submits a task that calls TravelService.invokePlacedetail; its
 * finally block always posts LOAD_MORE with rstList, so the handler runs whether the call
 * succeeded or threw. The handler adds a search-link item to the section titled "实用", converts
 * placeDetailList into DetailsBean objects for the adapter and clears isLoading. Taps come back
 * through the adapter's listener to openContent, which maps the tapped bean back to its source
 * entity by index.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.adapter.PlaceDetailListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.entity.PlaceDetailEntity;
import com.travel.koubei.service.entity.PlaceDetailItemEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetailActivity extends BaseActivity {
	private String placeId;
	private String placeName;
	private ListView placeDetailListView;
	private ImageView placeDetailBack, progressImageView,noWifiImageView;
	private RelativeLayout processRelativeLayout,noWifiRelativeLayout;
	private AnimationDrawable commonAnimaition;
	/**
	 * Latest service result; it is what the worker sends to the handler, including after the call
	 * throws, when it still holds whatever it held before.
	 */
	private ArrayList<PlaceDetailEntity> rstList;
	private PlaceDetailListAdapter placeDetailListAdapter;
	/**
	 * Guards initData against starting a second fetch; it is reset only by the handler once the
	 * list has been refreshed.
	 */
	private boolean isLoading = false;
	/**
	 * Source entities behind the list; shownDetails is rebuilt from it one bean per entity in the
	 * same order, so index i in one matches index i in the other, which openContent depends on.
	 */
	private ArrayList<PlaceDetailEntity> placeDetailList;
	/** The sections shown, in the order of placeDetailList. */
	private List<MainInfoBean.PlaceBean.DetailsBean> shownDetails;
	/**
	 * The what code of the message the worker posts to handler when a fetch ends.
	 */
	private final int LOAD_MORE = 0;
	
	/**重写onCreate方法 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "PlaceDetailActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_detail_view);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		placeDetailBack = (ImageView) findViewById(R.id.placeDetailBack);
		noWifiImageView=(ImageView)findViewById(R.id.noWifiImageView);
		placeDetailListView = (ListView) findViewById(R.id.placeDetailListView);
		processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);
		noWifiRelativeLayout = (RelativeLayout) findViewById(R.id.noWifiRelativeLayout);
		
		placeId = getIntent().getStringExtra("placeId");
		placeName = getIntent().getStringExtra("placeName");
		// 初始化适配器
		placeDetailList = new ArrayList<PlaceDetailEntity>();
		rstList = new ArrayList<PlaceDetailEntity>();
		// placeDetailList is still empty here, so the list starts with no rows.
		placeDetailListAdapter = new PlaceDetailListAdapter(getApplicationContext(), toDetails(placeDetailList));
		placeDetailListView.setAdapter(placeDetailListAdapter);
		// Taps report the section bean and the item position inside that section, not a list row.
		placeDetailListAdapter.onJumpDetailListener = new PlaceDetailListAdapter.OnJumpDetailListener() {
			@Override
			public void onJumpDetail(MainInfoBean.PlaceBean.DetailsBean detail, int position) {
				openContent(detail, position);
			}
		};
		
		initClicks();
		initData();
	}
	
	/**初始化各种点击事件 **/
	private void initClicks() {
		placeDetailBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		noWifiImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initData();
			}
		});
	}
	
	/**初始化列表数据 **/
    private void initData(){
    	// While a fetch is running, retry taps on the no-network icon do nothing.
    	if (!isLoading) {
    		noWifiRelativeLayout.setVisibility(View.GONE);
    		placeDetailList.clear();
			// Empties the adapter before the fetch so stale sections are not shown while loading.
			placeDetailListAdapter.setDataSource(toDetails(new ArrayList<PlaceDetailEntity>()));
			placeDetailListAdapter.notifyDataSetChanged();
			if (placeDetailListAdapter.getCount() == 0) {
				processRelativeLayout.setVisibility(View.VISIBLE);
				placeDetailListView.setVisibility(View.GONE);
				// The animation resource becomes the view background and is read back as an
				// AnimationDrawable; setOneShot(false) keeps it looping until the handler stops
				// it.
				progressImageView.setBackgroundResource(R.anim.process_anim);
				commonAnimaition = (AnimationDrawable)progressImageView.getBackground();
				commonAnimaition.setOneShot(false);
				commonAnimaition.start();
			}
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isLoading = true;
						TravelService service = new TravelService();
						rstList = service.invokePlacedetail(placeId);
					} catch (ServiceException e) {
						// Error code 0 shows a no-data toast; other service errors show nothing
						// here but still reach the finally block.
						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {
								public void run() {
									ToastUtil.centerShow(getApplicationContext(), R.string.no_data);
								}
							});
						}
					} catch (Exception e) {
						// Any other failure shows the no-network panel, whose icon calls initData
						// again.
						mHandler.post(new Runnable() {
							public void run() {
								noWifiRelativeLayout.setVisibility(View.VISIBLE);
								placeDetailListView.setVisibility(View.GONE);
							}
						});
					} finally {
						// Posting from finally means the handler always hides the progress view
						// and resets isLoading, even after an error.
						Message message = new Message();
						message.what = LOAD_MORE;
						message.obj = rstList;
						handler.sendMessage(message);
					}
				}
			});
		}
    }
    
    /**处理加载结果，刷新列表**/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler, so views can be changed here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_MORE: 
					{
						processRelativeLayout.setVisibility(View.GONE);
						placeDetailListView.setVisibility(View.VISIBLE);
						if (commonAnimaition != null) {
							commonAnimaition.stop();
						}
						@SuppressWarnings("unchecked")
						ArrayList<PlaceDetailEntity> list = (ArrayList<PlaceDetailEntity>)msg.obj;
						PlaceDetailEntity pde = null;
						if (list != null && list.size() > 0) {
							for (PlaceDetailEntity p : list) {
								// Only the first section with this title gets the extra item.
								if ("实用".equals(p.getTitle())) {
									pde = p;
									break;
								}
							}
							if (pde != null && pde.getPlaceDetailItems() != null) {
								PlaceDetailItemEntity baike = new PlaceDetailItemEntity();
								baike.setTitle("百度百科");
								baike.setName("baike");
								baike.setContent("http://baike.baidu.com/search/word?word=" + placeName);
								// Module type 9 makes PlaceDetailContentActivity load the content
								// as a web page; the item is appended to that section's own list,
								// so it shows last, with placeName appended to the search URL.
								baike.setModuleType(9);
								pde.getPlaceDetailItems().add(baike);
							}
						}
						if(list != null && list.size() > 0){
							// initData cleared placeDetailList, so this replaces the earlier
							// sections rather than adding to them.
							placeDetailList.addAll(list);
						}
						// Fresh beans are built on every refresh; shownDetails keeps the exact
						// objects handed to the adapter so openContent can find a tapped bean
						// among them.
						shownDetails = toDetails(placeDetailList);
						placeDetailListAdapter.setDataSource(shownDetails);
					 	placeDetailListAdapter.notifyDataSetChanged();
					 	isLoading = false;
					}
					break;
			}
		}
	};

	/**
	 * A tapped entry with content opens the content screen: text, or a web page for module type 9
	 * (the added search link). Entries without content (the module counts) open nothing.
	 */
	private void openContent(MainInfoBean.PlaceBean.DetailsBean detail, int position) {
		// Finds the tapped bean in shownDetails; because toDetails keeps order and count, the same
		// index selects its entity in placeDetailList.
		int index = shownDetails == null ? -1 : shownDetails.indexOf(detail);
		if (index < 0 || index >= placeDetailList.size()) {
			return;
		}
		List<PlaceDetailItemEntity> items = placeDetailList.get(index).getPlaceDetailItems();
		// position indexes items within the section; null items, an out-of-range position (e.g. 3
		// with 3 items) or empty content return without opening anything.
		if (items == null || position >= items.size() || TextUtils.isEmpty(items.get(position).getContent())) {
			return;
		}
		PlaceDetailItemEntity item = items.get(position);
		Intent intent = new Intent(this, PlaceDetailContentActivity.class);
		intent.putExtra("title", item.getTitle());
		intent.putExtra("content", item.getContent());
		// listNum carries the module type; the content screen switches to web mode for 9.
		intent.putExtra("listNum", item.getModuleType());
		startActivity(intent);
	}

	/**
	 * 攻略的列表适配器显示的是 MainInfoBean 的 DetailsBean：每节的标题与其各项（标题、内容）
	 */
	private static List<MainInfoBean.PlaceBean.DetailsBean> toDetails(ArrayList<PlaceDetailEntity> list) {
		// Produces exactly one bean per entity in input order; an entity with null items still
		// gets a bean with an empty section list, keeping indexes aligned.
		List<MainInfoBean.PlaceBean.DetailsBean> details = new ArrayList<MainInfoBean.PlaceBean.DetailsBean>();
		for (PlaceDetailEntity entity : list) {
			MainInfoBean.PlaceBean.DetailsBean detail = new MainInfoBean.PlaceBean.DetailsBean();
			detail.setTitle(entity.getTitle());
			List<MainInfoBean.PlaceBean.DetailsBean.SectionBean> sections = new ArrayList<MainInfoBean.PlaceBean.DetailsBean.SectionBean>();
			List<PlaceDetailItemEntity> items = entity.getPlaceDetailItems() == null
					? new ArrayList<PlaceDetailItemEntity>() : entity.getPlaceDetailItems();
			for (PlaceDetailItemEntity item : items) {
				MainInfoBean.PlaceBean.DetailsBean.SectionBean section = new MainInfoBean.PlaceBean.DetailsBean.SectionBean();
				section.setTitle(item.getTitle());
				section.setContent(item.getContent());
				sections.add(section);
			}
			detail.setSection(sections);
			details.add(detail);
		}
		return details;
	}
}
