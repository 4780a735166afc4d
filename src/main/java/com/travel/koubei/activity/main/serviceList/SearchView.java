/*
 * Search overlay that turns typed text into paged place searches, filtered by a category radio
 * group and scoped by placeId. Each text change reschedules a 500 ms Timer, whose task posts back
 * to the main-thread Handler and runs loadPage for page 1. loadPage reuses one lazily created
 * HttpAsync callback, and that callback reads the shared fields page and newSearch to decide
 * whether to replace or append results and how to report errors. Callers must set page before
 * calling loadPage, because the callback reads the field and not the parameter. Tapping a result
 * converts it to a SearchBean.SearchEntity for the OnJumpListener, and hide() hides the view,
 * closes the keyboard and notifies the OnDismissListener.
 */
package com.travel.koubei.activity.main.serviceList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.adapter.recycler.CommonListSearchAdapter;
import com.travel.koubei.base.recycleradapter.OnItemClickListener;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.SearchContinentBean;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.widget.blurview.BlurView;
import com.travel.koubei.widget.blurview.RenderScriptBlur;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchView extends RelativeLayout implements
		XRecyclerView.OnLoadMoreListener, XRecyclerView.OnRefreshListener {

	/**
	 * Used as the typing debounce and as the delay before show() focuses the edit text.
	 */
	private final static long SEARCH_DELAY_MS = 500;
	
	private LinearLayoutManager layoutManager;
	
	private String placeId;
	private EditText searchEdit;
	private OnDismissListener dismissListener;
	private OnJumpListener jumpListener;
	private InputMethodManager inputMethodManager;
	private Handler handler;
	private String category;
	/**
	 * At most one pending search timer; it is cancelled and replaced whenever the query changes.
	 */
	protected Timer searchTimer;
	private BlurView blurView;
	/**
	 * 1-based page number; pull-to-refresh and new searches reset it to 1, and load-more
	 * increments it before the request.
	 */
	private int page = 1;
	/**
	 * Query that last scheduled a search; retyping the same trimmed text does not schedule another
	 * one.
	 */
	private String lastQuery = "";
	private String query = "";
	private XRecyclerView listView;
	private CommonListSearchAdapter adapter;
	private Context context;
	private HttpAsync searchRequest;
	/**
	 * True from the start of a fresh search until its first-page response or error, so only fresh
	 * searches swap the list for the progress bar.
	 */
	private boolean newSearch;
	/**
	 * Starts at 0, so the first radio check is always handled.
	 */
	private int checkedId;
	private RadioButton selectedButton;
	private RadioGroup filterGroup;
	private Map<Integer, RadioButton> buttonCache;
	private ProgressBar progressBar;

	public SearchView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_add_place_search, this, true);

		listView = (XRecyclerView) contentView.findViewById(R.id.searchPlaceListView);
		layoutManager = new LinearLayoutManager(context);
		listView.setLayoutManager(layoutManager);
		
		progressBar = (ProgressBar) contentView.findViewById(R.id.searchProgressBar);
		filterGroup = (RadioGroup) contentView.findViewById(R.id.radio_group);
		buttonCache = new HashMap<>();
		
		blurView = (BlurView) contentView.findViewById(R.id.blur_view);
		searchEdit = (EditText) contentView
				.findViewById(R.id.searchPlaceEditText);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimmed, so input made only of spaces counts as empty and clears the results.
				query = s.toString().trim();
				if (query.length() > 0) {
					scheduleSearch();
				} else {
					// An empty query cancels the pending search and resets lastQuery, so typing
					// the previous text again will search again.
					if (searchTimer != null) {
						searchTimer.cancel();
						searchTimer = null;
					}
					lastQuery = "";
					adapter.clear();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		contentView.findViewById(R.id.search_remove).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hide();
					}
				});
		handler = new Handler();
		adapter = new CommonListSearchAdapter(listView);
		adapter.setOnRVItemClickListener(new OnItemClickListener() {
			@Override
			public void onRVItemClick(ViewGroup parent, View convertView,
					int position) {
				if (jumpListener != null) {
					// Adapter positions exclude the XRecyclerView headers; with one header, tapped
					// position 1 maps to adapter item 0.
					jumpListener
							.onJump(toSearchEntity(adapter.getItem(position - ((XRecyclerView) parent).getHeaderSize())));
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(this);
		listView.setOnRefreshListener(this);

		filterGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ignores a repeated callback for the button that is already handled.
						if (SearchView.this.checkedId != checkedId) {
							SearchView.this.checkedId = checkedId;
							if (selectedButton != null) {
								// The previously selected button goes back to 14 and the new one
								// is enlarged to 16.
								selectedButton.setTextSize(14);
							}
							// An id not listed here leaves category unchanged.
							switch (checkedId) {
							case R.id.all:
								category = "";
								break;
							case R.id.view:
								category = "attraction";
								break;
							case R.id.res:
								category = "restaurant";
								break;
							case R.id.hotel:
								category = "hotel";
								break;
							case R.id.shop:
								category = "shopping";
								break;
							case R.id.activity:
								category = "activity";
								break;
							}
							selectedButton = findRadioButton(group, checkedId);
							selectedButton.setTextSize(16);
							adapter.module = category;
							// With no query the new category is only stored and applies to the
							// next search; otherwise the search is rerun as a fresh first page.
							if (query.length() > 0) {
								newSearch = true;
								loadPage(page = 1);
							}
						}
					}
				});
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	/**
	 * Copies the fields one by one; record id and country id become strings by concatenation with
	 * "".
	 */
	private SearchBean.SearchEntity toSearchEntity(
			SearchedPlaceBean searchedPlaceBean) {
		SearchBean.SearchEntity sitem = new SearchBean.SearchEntity();
		sitem.setId(searchedPlaceBean.getRecordId() + "");
		sitem.setCountryId(searchedPlaceBean.getCountryId() + "");
		sitem.setCityId(searchedPlaceBean.getCityId());
		sitem.setName(searchedPlaceBean.getName());
		sitem.setName_cn(searchedPlaceBean.getName_cn());
		sitem.setLat(searchedPlaceBean.getLat());
		sitem.setLng(searchedPlaceBean.getLng());
		sitem.setReviewCount(searchedPlaceBean.getReviewCount());
		sitem.setModule(searchedPlaceBean.getModule());
		sitem.setCover(searchedPlaceBean.getCover());
		sitem.setParent(searchedPlaceBean.getParent());
		sitem.setCityName(searchedPlaceBean.getCityName());
		sitem.setScore(searchedPlaceBean.getScore());

		return sitem;
	}

	@Override
	public void onRefresh() {
		// With an empty query there is nothing to reload, so only the refresh indicator is
		// stopped.
		if (query.length() > 0) {
			loadPage(page = 1);
		} else {
			listView.refreshComplete();
		}
	}

	public void hide() {
		setVisibility(View.GONE);
		// Any exception from hiding the keyboard is ignored so the dismiss listener is still
		// notified.
		try {
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	/**
	 * Blurs the given view behind this overlay, using RenderScript blur with radius 10 over the
	 * window background.
	 */
	public void setBlurredView(View view, Drawable windowBackground) {
		blurView.setupWith(view)
				.windowBackground(windowBackground)
				.blurAlgorithm(new RenderScriptBlur(context, true))
				.blurRadius(10);
	}

	private void scheduleSearch() {
		// The previous timer and in-flight request are cancelled before the new timer starts;
		// lastQuery is updated in either case.
		if (!query.equals(lastQuery)) {
			if (searchTimer != null) {
				searchTimer.cancel();
				searchTimer = null;
			}
			if (searchRequest != null) {
				searchRequest.cancel();
			}
			searchTimer = new Timer();
			searchTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so loadPage is posted to the
					// Handler created in the constructor to touch views on that thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							newSearch = true;
							loadPage(page = 1);
						}
					});
				}
			}, SEARCH_DELAY_MS);
		}
		lastQuery = query;
	}

	private void loadPage(int page) {
		// Created on first use and reused; each response goes through the same callback.
		if (searchRequest == null) {
			searchRequest = new HttpAsync() {

				@Override
				public void httpStart() {
					// Refresh and load-more keep the current list visible; only a fresh search
					// shows the progress bar.
					if (newSearch) {
						listView.reset();
						listView.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void loadSuccess(BaseEntity bean) {
					List<SearchedPlaceBean> list = ((SearchContinentBean) bean).getList();
					// Page 1 replaces the data and scrolls to the top if not already there; later
					// pages append.
					if (SearchView.this.page == 1) {
						adapter.setDatas(list);
						if (adapter.getItemCount() > 0 && layoutManager.findFirstVisibleItemPosition() != 0) {
							layoutManager.scrollToPosition(0);
						}
					} else {
						adapter.addMoreDatas(list);
					}
					if (SearchView.this.page == 1) {
						if (newSearch) {
							newSearch = false;
						}
						listView.refreshComplete();
					}
					// A missing list or one shorter than 20 items ends paging; for example 13
					// items call noMoreLoading, while exactly 20 allow another load.
					if (list == null || list.size() < 20) {
						listView.noMoreLoading();
					} else {
						listView.loadMoreComplete();
					}
				}

				@Override
				public void exception() {
					// A failed first page clears the list, showing a refresh error only when it
					// was not a fresh search.
					if (SearchView.this.page == 1) {
						adapter.setDatas(null);
						if (newSearch) {
							newSearch = false;
						} else {
							listView.refreshError();
						}
					} else {
						// Rolls the page back so the next load-more asks for the same page again;
						// a failure on page 3 leaves page 2, and onLoadMore then requests page 3.
						SearchView.this.page--;
						listView.loadMoreError();
					}
				}

				@Override
				public void handleMessage(String msg) {
					// A server message is handled like any other failure.
					exception();
				}

				@Override
				public void httpFinish() {
					// Runs after every request, restoring the list hidden by httpStart.
					listView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			};
		}
		// Sends the query and category held at request time, not those held when the search was
		// scheduled.
		TravelApi.searchContinentsByModule(query, category, page, placeId,
				searchRequest);
	}

	@Override
	public void onLoadMore() {
		loadPage(++page);
	}

	public void setOnDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * Tab indexes 0 to 4 select a category button; RadioGroup.check fires the checked-change
	 * listener, which sets the category and may rerun the search.
	 */
	public void setStartPage(int tabIndex) {
		switch (tabIndex) {
		case 0:
			filterGroup.check(R.id.view);
			break;
		case 1:
			filterGroup.check(R.id.res);
			break;
		case 2:
			filterGroup.check(R.id.hotel);
			break;
		case 3:
			filterGroup.check(R.id.shop);
			break;
		case 4:
			filterGroup.check(R.id.activity);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Same as the index version but by category name; category must be non-null, because switching
	 * on a null String throws.
	 */
	public void setStartPage(String category) {
		switch (category) {
			case "attraction":
				filterGroup.check(R.id.view);
				break;
			case "restaurant":
				filterGroup.check(R.id.res);
				break;
			case "hotel":
				filterGroup.check(R.id.hotel);
				break;
			case "shopping":
				filterGroup.check(R.id.shop);
				break;
			case "activity":
				filterGroup.check(R.id.activity);
				break;
			default:
				break;
		}
	}

	/**
	 * Clearing the text fires onTextChanged with an empty query, which cancels any pending search
	 * and clears the list before the keyboard is shown 500 ms later.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		searchEdit.setText("");
		lastQuery = "";
		adapter.clear();
		focusEditTextDelayed(searchEdit, SEARCH_DELAY_MS);
	}

	private void focusEditTextDelayed(final EditText editText, long delayMs) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				focusAndShowKeyboard(editText);
			}
		}, delayMs);
	}

	private void focusAndShowKeyboard(EditText editText) {
		editText.requestFocus();
		inputMethodManager.showSoftInput(editText, 0);
	}

	public interface OnJumpListener {
		void onJump(SearchBean.SearchEntity searchEntity);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	public void setOnJumpListener(OnJumpListener jumpListener) {
		this.jumpListener = jumpListener;
	}

	/**
	 * Looks each radio button up once and caches it by id.
	 */
	private RadioButton findRadioButton(RadioGroup radioGroup, int checkedId) {
		RadioButton radioButton = buttonCache.get(checkedId);
		if (radioButton == null) {
			radioButton = (RadioButton) radioGroup.findViewById(checkedId);
			buttonCache.put(checkedId, radioButton);
		}
		return radioButton;
	}

}
