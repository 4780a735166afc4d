package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.travel.koubei.R;
import com.travel.koubei.adapter.ActivityListAdapter;
import com.travel.koubei.adapter.AttractionsListAdapter;
import com.travel.koubei.adapter.HotelListAdapter;
import com.travel.koubei.adapter.RentalListAdapter;
import com.travel.koubei.adapter.RestaurantsListAdapter;
import com.travel.koubei.adapter.ShoppingListAdapter;
import com.travel.koubei.service.dao.ActivityDAO;
import com.travel.koubei.service.dao.AttractionDAO;
import com.travel.koubei.service.dao.HotelDAO;
import com.travel.koubei.service.dao.RentalDAO;
import com.travel.koubei.service.dao.RestaurantDAO;
import com.travel.koubei.service.dao.ShoppingDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.views.xlistview.XListView;
import java.util.ArrayList;

public class ServiceCommonListActivity extends BaseMapActivity {

	protected int page=0;
	protected AutoCompleteTextView searchEditText;
	private RelativeLayout topRel,commonBottomBar;
	protected RelativeLayout returnRelativeLayout;

	private RelativeLayout hotelContainerRel;
	private XListView hotelListView;
	private HotelListAdapter hotelListAdapter;
	private ArrayList<HotelEntity> hotelEntities;
	private HotelDAO hotelsDAO;
	private ImageButton hotelDownImageButton;
	private RelativeLayout hotelTabRelativeLayout;
	private TextView hotelkindTextView;
	private float hotelScrollLast,hotelScrollNow;

	private RelativeLayout restaurantContainerRel;
	private XListView restaurantListView;
	private RestaurantsListAdapter restaurantsListAdapter;
	private ArrayList<RestaurantEntity> restaurantEntities;
	protected RestaurantDAO restaurantsDAO;
	private ImageButton restaurantDownImageButton;
	private RelativeLayout restaurantTabRelativeLayout;
	private TextView restaurantkindTextView;
	private float restaurantScrollLast,restaurantScrollNow;

	private RelativeLayout attractionContainerRel;
	private XListView attractionListView;
	private AttractionsListAdapter attractionsListAdapter;
	private ArrayList<AttractionEntity> attractionEntities;
	protected AttractionDAO attractionsDAO;
	private ImageButton attractionDownImageButton;
	private RelativeLayout attractionTabRelativeLayout;
	private TextView attractionkindTextView;
	private float attractionScrollLast,attractionScrollNow;

	private RelativeLayout shoppingContainerRel;
	private XListView shoppingListView;
	private ShoppingListAdapter shoppingListAdapter;
	private ArrayList<ShoppingEntity> shoppingEntities;
	protected ShoppingDAO shoppingDAO;
	private ImageButton shoppingDownImageButton;
	private RelativeLayout shoppingTabRelativeLayout;
	private TextView shoppingkindTextView;
	private float shoppingScrollLast,shoppingScrollNow;

	private RelativeLayout activityContainerRel;
	private XListView activityListView;
	private ActivityListAdapter activityListAdapter;
	private ArrayList<ActivityEntity> activityEntities;
	protected ActivityDAO activityDAO;
	private ImageButton activityDownImageButton;
	private RelativeLayout activityTabRelativeLayout;
	private TextView activitykindTextView;
	private float activityScrollLast,activityScrollNow;
	
	private RelativeLayout rentalContainerRel;
	private XListView rentalListView;
	private RentalListAdapter rentalListAdapter;
	private ArrayList<RentalEntity> rentalEntities;
	private RentalDAO rentalDAO;
	private ImageButton rentalDownImageButton;
	private RelativeLayout rentalTabRelativeLayout;
	private TextView rentalkindTextView;
	private float rentalScrollLast,rentalScrollNow;
	
	private boolean isUp,isUpTop;
	private int listScrollDis,listScrollDisUp;
	private boolean hotelShowTop,restaurantShowTop,attractionShowTop,shoppingShowTop,activityShowTop,rentalShowTop;
	

	/**
	 * Wires every listener for the search box, the six category lists and their drop-down buttons,
	 * so each view field must already be bound before this runs. The touch listeners share isUp,
	 * isUpTop, topRel and commonBottomBar, so all six lists drive the same top tab and bottom bar.
	 */
	protected void initClick() {
		searchEditText.setOnKeyListener(new OnKeyListener() {
			
			@SuppressLint("NewApi")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter triggers a search. The keyboard is hidden first, then results reload.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) searchEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus() supplies the window token, so a view must hold focus when
					// Enter arrives.
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					initSearchData();
				}
				// Returning false lets the view apply its own Enter handling as well.
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Results reload after every edit, including deletions down to an empty box.
				initSearchData();
			}
		});
		searchEditText.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// page picks which category list the suggestion position indexes into: 0 hotel, 1
				// restaurant, 2 attraction, 3 shopping, 4 activity, 5 rental. Any other value does
				// nothing on click. The entity is stored through its DAO before the detail screen
				// opens, so it is persisted even if navigation is left.
				switch (page) {
				case 0:
					hotelsDAO.insert(hotelEntities.get(position));
					int hotelid=hotelEntities.get(position).getId();
					gotoDetailAdtivity(hotelid, HotelDetailActivity.class);
					break;
				case 1:
					restaurantsDAO.insert(restaurantEntities.get(position));
					gotoDetailAdtivity(restaurantEntities.get(position).getId(), RestaurantDetailActivity.class);
					break;
				case 2:
					attractionsDAO.insert(attractionEntities.get(position));
					gotoDetailAdtivity(attractionEntities.get(position).getId(), AttractionDetailActivity.class);
					break;
				case 3:
					shoppingDAO.insert(shoppingEntities.get(position));
					gotoDetailAdtivity(shoppingEntities.get(position).getId(), ShoppingDetailActivity.class);
					break;
				case 4:
					activityDAO.insert(activityEntities.get(position));
					gotoDetailAdtivity(activityEntities.get(position).getId(), ActivityDetailActivity.class);
					break;
				case 5:
					rentalDAO.insert(rentalEntities.get(position));
					gotoDetailAdtivity(rentalEntities.get(position).getId(), RentalDetailActivity.class);
					break;
				}
			}
		});
		// Both the return area and the cancel text close the search the same way.
		returnRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideEdit();
			}
		});
		findViewById(R.id.cancelTextView).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideEdit();
			}
		});
//hotel list==============================================================
		hotelListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				int i=position;
				// Positions above 1 move back by two to index the adapter data, e.g. position 5
				// reads item 3. Positions 0 and 1 are used as they are.
				if(i>1){
					i=position-2;
				}
				
				HotelEntity hotel = hotelListAdapter.getDataSource().get(i);
				gotoDetailAdtivity(hotel.getId(), HotelDetailActivity.class);
			}
		});
		hotelListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The press point from ACTION_DOWN stays fixed through the gesture, so every MOVE
				// compares the total drag distance, not the step since the last event.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hotelScrollLast=event.getY();
					break;
				// Lifting the finger re-arms both flags. Nothing in these listeners clears them
				// again, so they stay true after the first completed touch.
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					hotelScrollNow=event.getY();
					
					// The category strip only reacts when hotelShowTop is set. A downward drag of
					// at least listScrollDis reveals it, and an upward drag of the same size hides
					// it. Each visibility check keeps a long drag from re-running the animation on
					// every MOVE event.
					if(hotelShowTop){
						if(hotelScrollNow-hotelScrollLast>=listScrollDis){
							if(isUpTop){
								if(hotelTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(hotelTabRelativeLayout, hotelContainerRel);
								}
							}
						}else if(hotelScrollLast-hotelScrollNow>=listScrollDis){
							if(isUpTop){
								if(hotelTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(hotelTabRelativeLayout, hotelContainerRel);
								}
							}
						}
					}
					
					
					// The hotel list alone uses listScrollDisUp as the downward threshold for
					// showing the bars. Being at the first visible row also shows them, whatever
					// the drag distance.
					if(hotelScrollNow-hotelScrollLast>=listScrollDisUp||hotelListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(hotelScrollLast-hotelScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					break;
				}
				
				// Returning false leaves the event unconsumed, so the list still scrolls and item
				// clicks still fire.
				return false;
			}
		});
//restaurant list=========================================================
		restaurantListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				int i=position;
				// Same offset as the hotel list: position 4 reads item 2, and positions 0 and 1
				// pass through unchanged.
				if(i>1){
					i=position-2;
				}
				
				
				RestaurantEntity restaurant = restaurantsListAdapter.getDataSource().get(i);
				gotoDetailAdtivity(restaurant.getId(), RestaurantDetailActivity.class);
			}
		});
		restaurantListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					restaurantScrollLast=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					restaurantScrollNow=event.getY();
					// Same show/hide rule for the restaurant category strip, gated by
					// restaurantShowTop.
					if(restaurantShowTop){
						if(restaurantScrollNow-restaurantScrollLast>=listScrollDis){
							if(isUpTop){
								if(restaurantTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(restaurantTabRelativeLayout, restaurantContainerRel);
								}
							}
						}else if(restaurantScrollLast-restaurantScrollNow>=listScrollDis){
							if(isUpTop){
								if(restaurantTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(restaurantTabRelativeLayout, restaurantContainerRel);
								}
							}
						}
					}
						
					
					
					// Unlike the hotel list, showing the bars here uses listScrollDis, or being at
					// the first row.
					if(restaurantScrollNow-restaurantScrollLast>=listScrollDis||restaurantListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(restaurantScrollLast-restaurantScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					break;
				}
				
				// Unconsumed so normal scrolling continues.
				return false;
			}
		});
//attraction list===================================================================
		attractionListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Here the position parameter itself is rewritten, e.g. 6 becomes 4, with 0 and 1
				// kept.
				if(position>1){
					position=position-2;
				}
				
				
				ArrayList<AttractionEntity> entities = attractionsListAdapter.getDataSource();
				AttractionEntity attraction= null;
				// An empty data source makes the click a no-op instead of reading from an empty
				// list.
				if(entities.size()>0){
					attraction = entities.get(position);
					gotoDetailAdtivity(attraction.getId(), AttractionDetailActivity.class);
				}
				
			}
		});
		attractionListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					attractionScrollLast=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					attractionScrollNow=event.getY();
					// Same category-strip rule for attractions, gated by attractionShowTop.
					if(attractionShowTop){
						if(attractionScrollNow-attractionScrollLast>=listScrollDis){
							if(isUpTop){
								if(attractionTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(attractionTabRelativeLayout, attractionContainerRel);
								}
							}
						}else if(attractionScrollLast-attractionScrollNow>=listScrollDis){
							if(isUpTop){
								if(attractionTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(attractionTabRelativeLayout, attractionContainerRel);
								}
							}
						}
					}
						
					
					// Bars show after a downward drag of listScrollDis or at the first row, and
					// hide after an equal upward drag.
					if(attractionScrollNow-attractionScrollLast>=listScrollDis||attractionListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(attractionScrollLast-attractionScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					
					
					
					break;
				}
				
				return false;
			}
		});
//shopping list==========================================================================
		shoppingListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				int i=position;
				// Same two-row offset: position 3 reads item 1.
				if(i>1){
					i=position-2;
				}
				
				
				ArrayList<ShoppingEntity> entities = shoppingListAdapter.getDataSource();
				ShoppingEntity shopping= entities.get(i);
				gotoDetailAdtivity(shopping.getId(), ShoppingDetailActivity.class);
			}
		});
		shoppingListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shoppingScrollLast=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					shoppingScrollNow=event.getY();
					// Same category-strip rule for shopping, gated by shoppingShowTop.
					if(shoppingShowTop){
						if(shoppingScrollNow-shoppingScrollLast>=listScrollDis){
							if(isUpTop){
								if(shoppingTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(shoppingTabRelativeLayout, shoppingContainerRel);
								}
							}
						}else if(shoppingScrollLast-shoppingScrollNow>=listScrollDis){
							if(isUpTop){
								if(shoppingTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(shoppingTabRelativeLayout, shoppingContainerRel);
								}
							}
						}
					}
						
					
					
					// Bars show after a downward drag of listScrollDis or at the first row.
					if(shoppingScrollNow-shoppingScrollLast>=listScrollDis||shoppingListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(shoppingScrollLast-shoppingScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					
					break;
				}
				
				return false;
			}
		});
//activity list================================================================================================
		activityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				int i=position;
				// Same two-row offset as the other lists, e.g. position 2 reads item 0.
				if(i>1){
					i=position-2;
				}
				
				
				ArrayList<ActivityEntity> entities = activityListAdapter.getDataSource();
				ActivityEntity act= entities.get(i);
				gotoDetailAdtivity(act.getId(), ActivityDetailActivity.class);
			}
		});
		activityListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					activityScrollLast=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					activityScrollNow=event.getY();
					// Same category-strip rule for activities, gated by activityShowTop.
					if(activityShowTop){
						if(activityScrollNow-activityScrollLast>=listScrollDis){
							if(isUpTop){
								if(activityTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(activityTabRelativeLayout, activityContainerRel);
								}
							}
						}else if(activityScrollLast-activityScrollNow>=listScrollDis){
							if(isUpTop){
								if(activityTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(activityTabRelativeLayout, activityContainerRel);
								}
							}
						}
					}
						
					
					
					// Bars show after a downward drag of listScrollDis or at the first row.
					if(activityScrollNow-activityScrollLast>=listScrollDis||activityListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(activityScrollLast-activityScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					break;
				}
				
				return false;
			}
		});
//rental list============================================================================================================
		rentalListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				int i=position;
				// The rental list shifts by one, not two: position 3 reads item 2, and position 0
				// stays 0.
				if(i>0){
					i=position-1;
				}
				
				
				ArrayList<RentalEntity> entities = rentalListAdapter.getDataSource();
				RentalEntity rental= entities.get(i);
				gotoDetailAdtivity(rental.getId(), RentalDetailActivity.class);
			}
		});
		rentalListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rentalScrollLast=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					rentalScrollNow=event.getY();
					// Same category-strip rule for rentals, gated by rentalShowTop.
					if(rentalShowTop){
						if(rentalScrollNow-rentalScrollLast>=listScrollDis){
							if(isUpTop){
								if(rentalTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(rentalTabRelativeLayout, rentalContainerRel);
								}
							}
						}else if(rentalScrollLast-rentalScrollNow>=listScrollDis){
							if(isUpTop){
								if(rentalTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(rentalTabRelativeLayout, rentalContainerRel);
								}
							}
						}
					}
					
					// Bars show after a downward drag of listScrollDis or at the first row.
					if(rentalScrollNow-rentalScrollLast>=listScrollDis||rentalListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(rentalScrollLast-rentalScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					
					
					break;
				}
				
				return false;
			}
		});
//Downbutton============================================================		
		hotelDownImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each drop-down button toggles the height of its own category's kind text, paired
				// with the button passed in.
				setKindTextViewHeight(hotelkindTextView,hotelDownImageButton);
			}
		});
		restaurantDownImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setKindTextViewHeight(restaurantkindTextView,restaurantDownImageButton);
			}
		});
		attractionDownImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setKindTextViewHeight(attractionkindTextView,attractionDownImageButton);
			}
		});
		activityDownImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setKindTextViewHeight(activitykindTextView,activityDownImageButton);
			}
		});
		shoppingDownImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setKindTextViewHeight(shoppingkindTextView,shoppingDownImageButton);
			}
		});
		rentalDownImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setKindTextViewHeight(rentalkindTextView, rentalDownImageButton);
			}
		});
	}
	

}
