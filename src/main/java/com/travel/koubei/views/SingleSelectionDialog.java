/*
 * Shows a two-choice sort picker in a dialog and remembers the choice for each page in
 * SharedPreferences. page picks the preferences file (0 hotel, 1 restaurant, 2 attractions), with
 * the key checkedId set to 3 for the best button and 1 for the highest-rated one. onCreate
 * inflates the layout, checks the stored choice, then attaches the listener. A change posts a save
 * to the handler, plus a refresh of the hosting activity for pages 1 and 2, and closes the dialog.
 */
package com.travel.koubei.views;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.AttractionsActivity;
import com.travel.koubei.activity.RestaurantsActivity;

public class SingleSelectionDialog extends Dialog {

	private Context context;

	/** 排序方式选择 */
	private RadioGroup sortRadioGroup;
	private RadioButton sortBestRadioButton;
	private RadioButton sortHighestRadioButton;
    
	/**
	 * Set this with setPage before the dialog is first shown, because onCreate reads it to choose
	 * the checked button.
	 */
	private int page; //0代表酒店页面排序，1代表订餐页面排序，2代表景点页面排序
	private Handler mHandler;
	
	
	/**
	 * The handler runs the save and refresh after the listener returns; for pages 1 and 2 the
	 * context must be the matching activity, since it is cast to that type.
	 */
	public SingleSelectionDialog(Context context, int theme, Handler mHandler) {
		super(context, theme);
		this.context = context;
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_select_dialog);
		sortRadioGroup = (RadioGroup)findViewById(R.id.sortRadioGroup);
		sortBestRadioButton = (RadioButton)findViewById(R.id.sortBestRadioButton);
		sortHighestRadioButton = (RadioButton)findViewById(R.id.sortHighestRadioButton);
		// Checking the default before initViews registers the listener keeps this first setChecked
		// from saving a value or dismissing the dialog.
		setDefaultCheck();
		initViews();
	}
	
	
	/**
	 * setPage 设置当前显示的页面.
	 * @param page
	 */
	public void setPage(int page) {
		this.page = page;
	}
	
	/**
	 * setDefaultCheck 根据上次的选择记录第一次显示的状态.
	 */
	public void setDefaultCheck() {
		
		// Stays 0 for a page outside 0..2; 0 is not 3, so the highest-rated button is checked.
		int checkedId = 0;
		
		switch (page) {
		case 0:
			checkedId = context.getSharedPreferences("checked_hotel", Context.MODE_PRIVATE).
			getInt("checkedId", 3);
			break;
		case 1:
			checkedId = context.getSharedPreferences("checked_restaurant", Context.MODE_PRIVATE).
				getInt("checkedId", 3);
			break;
		case 2:
			checkedId = context.getSharedPreferences("checked_attractions", Context.MODE_PRIVATE).
			getInt("checkedId", 3);
		    break;
		default:
			break;
		}
		
		// A missing entry reads as 3, so the best button is checked the first time; the buttons
		// are found in onCreate, so this works only after the dialog is created.
		if (checkedId == 3) {
			sortBestRadioButton.setChecked(true);
		}else {
			sortHighestRadioButton.setChecked(true);
		}
		
		
	}
	
	/**
	 * sortBestRadioButtonId 获取智能排序id.
	 */
	public int sortBestRadioButtonId() {
		return sortBestRadioButton.getId();
	}
	
	/**
	 * sortHighestRadioButtonId 获取点评最高的id.
	 */
	public int sortHighestRadioButtonId() {
		return sortHighestRadioButton.getId();
	}
	
	private void initViews() {
		
		sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Any checked id other than the best button's is treated as the highest-rated
				// choice.
				if (checkedId == sortBestRadioButton.getId()) {
					
					// Posting defers the preference write and refreshData until after this
					// callback and the dismiss below; commit writes synchronously, so the value is
					// stored before refreshData runs.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							
							SharedPreferences sRestaurantPreferences;
							
							switch (page) {
							// Page 0 only records the choice, and no activity is refreshed.
							case 0:
								sRestaurantPreferences = context.getSharedPreferences("checked_hotel", Context.MODE_PRIVATE);
								sRestaurantPreferences.edit().putInt("checkedId", 3).commit();
								break;
							case 1:
								sRestaurantPreferences = context.getSharedPreferences("checked_restaurant", Context.MODE_PRIVATE);
								sRestaurantPreferences.edit().putInt("checkedId", 3).commit();
								
								((RestaurantsActivity)context).refreshData();
								break;
							case 2:
								sRestaurantPreferences = context.getSharedPreferences("checked_attractions", Context.MODE_PRIVATE);
								sRestaurantPreferences.edit().putInt("checkedId", 3).commit();
								
								((AttractionsActivity)context).refreshData();
								break;
							default:
								break;
							}
							
						}
					});
					
					dismiss();
				}else {
					// Same steps as the branch above, storing 1 for the highest-rated sort.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							
							SharedPreferences sRestaurantPreferences;
							
							switch (page) {
							case 0:
								sRestaurantPreferences = context.getSharedPreferences("checked_hotel", Context.MODE_PRIVATE);
								sRestaurantPreferences.edit().putInt("checkedId", 1).commit();
								break;
							
							case 1:
								sRestaurantPreferences = context.getSharedPreferences("checked_restaurant", Context.MODE_PRIVATE);
								sRestaurantPreferences.edit().putInt("checkedId", 1).commit();
								
								((RestaurantsActivity)context).refreshData();
								
								break;
							case 2:
								sRestaurantPreferences = context.getSharedPreferences("checked_attractions", Context.MODE_PRIVATE);
								sRestaurantPreferences.edit().putInt("checkedId", 1).commit();
								
								((AttractionsActivity)context).refreshData();
								
								break;
							default:
								break;
							}					
						}
					});
					
					
					
					dismiss();
				}
				
			}
			
		});
		
		
	}
	
}
