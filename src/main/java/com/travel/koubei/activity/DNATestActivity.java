/*
 * Runs a four-step preference quiz in which the user picks one grid item per step, then saves the
 * picks. The field step (1 to 4) drives checkStep, which swaps the shared adapter's data source,
 * progress image and caption for that step. The field check holds the pick being made on the
 * current step. checkList holds one zero-based pick per step; it is loaded from the stored
 * comma-separated one-based string and written back as that string on completion. The string goes
 * to the category store chosen by the "page" extra and to the common store, with sort id
 * "preference".
 */
package com.travel.koubei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.DNATestGridAdapter;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.travel.koubei.service.entity.DNATestEntity;

import java.util.ArrayList;

public class DNATestActivity extends BaseActivity {
	private String[] dnaTestCover1, dnaTestName1;
	private String[] dnaTestCover2, dnaTestName2;
	private String[] dnaTestCover3, dnaTestName3;
	private String[] dnaTestCover4, dnaTestName4;
	/**
	 * One list per step, filled by initViews from the matching cover and name arrays; checkStep
	 * hands the current step's list to the adapter.
	 */
	private ArrayList<DNATestEntity> dnaTestList1;
	private ArrayList<DNATestEntity> dnaTestList2;
	private ArrayList<DNATestEntity> dnaTestList3;
	private ArrayList<DNATestEntity> dnaTestList4;

	private DNATestGridAdapter dnaTestAdapter;

	private GridView testGridView;// 表格控件
	private ImageView gressImageView;// 进度图
	private TextView lastTextView, cancelTextView, nextTextView, aboutTextView;
	private int step = 1;// 进行步骤
	private int check = 0;// 选择

	/** 之前选择的选项 */
	private String lastString;
	/** 之前选择的选项拆分后的各项 */
	private String[] lastStrings;
	/** 第一次进入改变偏好 */
	private boolean isFirst = true;
	/**
	 * Read from the "page" intent extra; defaults to 0 when absent, which routes the saved result
	 * to the hotel store.
	 */
	private int page;//从哪个页面过来的

	private HotelFilterPreferenceDAO hotelFilterPreferenceDAO;
	private RestaurantFilterPreferenceDAO restaurantFilterPreferenceDAO;
	private AttractionFilterPreferenceDAO attractionFilterPreferenceDAO;
	private ShoppingFilterPreferenceDAO shoppingFilterPreferenceDAO;
	private ActivityFilterPreferenceDAO activityFilterPreferenceDAO;
	private RentalFilterPreferenceDAO rentalFilterPreferenceDAO;
	private CommonPreferenceDAO commonPreferenceDAO;

	/**
	 * Zero-based grid position chosen for each step, indexed by step - 1.
	 */
	private ArrayList<Integer> checkList;// 选择列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "DNATestActivity";
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dna_test_view);
		testGridView = (GridView) findViewById(R.id.testGridView);
		gressImageView = (ImageView) findViewById(R.id.gressImageView);
		lastTextView = (TextView) findViewById(R.id.lastTextView);
		cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		nextTextView = (TextView) findViewById(R.id.nextTextView);
		aboutTextView = (TextView) findViewById(R.id.aboutTextView);

		page = getIntent().getIntExtra("page", 0);
		
		hotelFilterPreferenceDAO = new HotelFilterPreferenceDAO(getApplicationContext());
		restaurantFilterPreferenceDAO = new RestaurantFilterPreferenceDAO(getApplicationContext());
		attractionFilterPreferenceDAO = new AttractionFilterPreferenceDAO(getApplicationContext());
		shoppingFilterPreferenceDAO = new ShoppingFilterPreferenceDAO(getApplicationContext());
		activityFilterPreferenceDAO = new ActivityFilterPreferenceDAO(getApplicationContext());
		rentalFilterPreferenceDAO = new RentalFilterPreferenceDAO(getApplicationContext());
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());

		dnaTestList1 = new ArrayList<DNATestEntity>();
		dnaTestList2 = new ArrayList<DNATestEntity>();
		dnaTestList3 = new ArrayList<DNATestEntity>();
		dnaTestList4 = new ArrayList<DNATestEntity>();
		checkList = new ArrayList<Integer>();
		// The adapter starts on the first list; checkStep replaces its data source on each step
		// change.
		dnaTestAdapter = new DNATestGridAdapter(getApplicationContext(),
				mHandler, dnaTestList1, testGridView);

		testGridView.setAdapter(dnaTestAdapter);

		initViews();// 初始化数据
		initClicks();// 监听点击事件
	}

	/**
	 * 初始化数据
	 */
	private void initViews() {
		lastString = commonPreferenceDAO.getPreferences();

		// Stored values are one-based, so "2,1,3,1" becomes [1, 0, 2, 0] here.
		if (!TextUtils.isEmpty(lastString)) {
			lastStrings = lastString.split(",");
			for (int i = 0; i < lastStrings.length; i++) {
				try {
					// Entries that fail to parse are skipped by the empty catch, so they add
					// nothing to checkList.
					int checkString = Integer.valueOf(lastStrings[i]) - 1;
					checkList.add(checkString);
				} catch (Exception e) {}
			}

		} else {
			// With no stored string, every step starts on position 0, giving checkList one entry
			// per step for checkStep's get(0) to get(3).
			checkList.add(0);
			checkList.add(0);
			checkList.add(0);
			checkList.add(0);
		}

		dnaTestCover1 = getResources().getStringArray(R.array.dna_test_cover_1);
		dnaTestName1 = getResources().getStringArray(R.array.dna_test_name_1);
		dnaTestCover2 = getResources().getStringArray(R.array.dna_test_cover_2);
		dnaTestName2 = getResources().getStringArray(R.array.dna_test_name_2);
		dnaTestCover3 = getResources().getStringArray(R.array.dna_test_cover_3);
		dnaTestName3 = getResources().getStringArray(R.array.dna_test_name_3);
		dnaTestCover4 = getResources().getStringArray(R.array.dna_test_cover_4);
		dnaTestName4 = getResources().getStringArray(R.array.dna_test_name_4);

		// Covers and names are paired by index and the loop runs over the cover array's length, so
		// each name array must be at least as long as its cover array.
		for (int i = 0; i < dnaTestCover1.length; i++) {
			DNATestEntity entity = new DNATestEntity();
			entity.setCover(dnaTestCover1[i]);
			entity.setName(dnaTestName1[i]);
			dnaTestList1.add(entity);
		}
		for (int i = 0; i < dnaTestCover2.length; i++) {
			DNATestEntity entity = new DNATestEntity();
			entity.setCover(dnaTestCover2[i]);
			entity.setName(dnaTestName2[i]);
			dnaTestList2.add(entity);
		}
		for (int i = 0; i < dnaTestCover3.length; i++) {
			DNATestEntity entity = new DNATestEntity();
			entity.setCover(dnaTestCover3[i]);
			entity.setName(dnaTestName3[i]);
			dnaTestList3.add(entity);
		}
		for (int i = 0; i < dnaTestCover4.length; i++) {
			DNATestEntity entity = new DNATestEntity();
			entity.setCover(dnaTestCover4[i]);
			entity.setName(dnaTestName4[i]);
			dnaTestList4.add(entity);
		}

		// Called only after all four lists are filled, since checkStep hands one of them to the
		// adapter.
		checkStep(true);
	}

	/**
	 * 检查步骤
	 */
	private void checkStep(boolean isFirst) {
		// There is no earlier step on step 1, so the back control is hidden but keeps its layout
		// space.
		if (step == 1) {
			lastTextView.setVisibility(View.INVISIBLE);
		} else {
			lastTextView.setVisibility(View.VISIBLE);
		}
		if (step == 4) {
			nextTextView.setText(getResources().getString(R.string.dan_test_complete));
		} else {
			nextTextView.setText(getResources().getString(R.string.dan_test_next));
		}
		switch (step) {
		case 1:
			gressImageView.setImageResource(R.drawable.dna_jindutiao_1);
			dnaTestAdapter.setDataSource(dnaTestList1);
			dnaTestAdapter.setCheck(checkList.get(0));
			aboutTextView.setText(getResources().getString(R.string.dan_test_1));
			break;
		case 2:
			gressImageView.setImageResource(R.drawable.dna_jindutiao_2);
			dnaTestAdapter.setDataSource(dnaTestList2);
			dnaTestAdapter.setCheck(checkList.get(1));
			aboutTextView.setText(getResources().getString(R.string.dan_test_2));
			break;
		case 3:
			gressImageView.setImageResource(R.drawable.dna_jindutiao_3);
			dnaTestAdapter.setDataSource(dnaTestList3);
			dnaTestAdapter.setCheck(checkList.get(2));
			aboutTextView.setText(getResources().getString(R.string.dan_test_3));
			break;
		case 4:
			gressImageView.setImageResource(R.drawable.dna_jindutiao_4);
			dnaTestAdapter.setDataSource(dnaTestList4);
			dnaTestAdapter.setCheck(checkList.get(3));
			aboutTextView.setText(getResources().getString(R.string.dan_test_4));
			break;
			
		}
		// Discards any unsaved tap, so a step the user leaves untouched keeps its stored pick.
		check = checkList.get(step - 1);
		dnaTestAdapter.setIsFirst(isFirst);
		dnaTestAdapter.notifyDataSetChanged();
	}

	/**
	 * 监听点击事件
	 */
	private void initClicks() {
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		testGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// check keeps the last position tapped. checkStep resets it to the stored choice
				// whenever the step changes, so a step left untapped records its stored choice.
				check = position;
				dnaTestAdapter.setCheck(position);
				dnaTestAdapter.setIsFirst(false);
				dnaTestAdapter.notifyDataSetChanged();
			}
		});
		nextTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the last step the pending pick is stored before the string is built, so all
				// four taps reach the saved string.
				if (step == 4) {
					int index = step - 1;
					// Removing and then inserting at the same index replaces that step's entry
					// without shifting the others.
					checkList.remove(index);
					checkList.add(index, check);
					String preString="";
					String orderString = "preference";
					// Converts back to one-based values and puts a comma between them but not
					// after the last; [1, 0, 2, 0] becomes "2,1,3,1".
					for (int i = 0; i < checkList.size(); i++) {
						if (i == checkList.size() - 1) {
							// This local shadows the field check only inside the loop; the field
							// is not changed here.
							int check = checkList.get(i)+1;
							preString += check;
						} else {
							int check = checkList.get(i)+1;
							preString += check + ",";
						}
					}
					// Any page value outside 0 to 5 skips the category stores, and the result is
					// written only to the common store below.
					switch (page) {
					case 0://酒店
						hotelFilterPreferenceDAO.setSortId(orderString);
						hotelFilterPreferenceDAO.setPreferences(preString);
						break;
					case 1://美食
						restaurantFilterPreferenceDAO.setSortId(orderString);
						restaurantFilterPreferenceDAO.setPreferences(preString);
						break;
					case 2://景点
						attractionFilterPreferenceDAO.setSortId(orderString);
						attractionFilterPreferenceDAO.setPreferences(preString);
						break;
					case 3://购物
						shoppingFilterPreferenceDAO.setSortId(orderString);
						shoppingFilterPreferenceDAO.setPreferences(preString);
						break;
					case 4://活动
						activityFilterPreferenceDAO.setSortId(orderString);
						activityFilterPreferenceDAO.setPreferences(preString);
						break;
					case 5://租赁
						rentalFilterPreferenceDAO.setSortId(orderString);
						rentalFilterPreferenceDAO.setPreferences(preString);
						break;
					default:
						break;
					}
					// Written for every page, so the next visit to this screen starts from these
					// picks through initViews.
					commonPreferenceDAO.setSortId(orderString);
					commonPreferenceDAO.setPreferences(preString);
					// Clears the first-time flag once; later completions find it already false and
					// leave it.
					if (commonPreferenceDAO.getFirstSetPre()) {
						commonPreferenceDAO.setFirstSetPre(false);
					}
					
					finish();
				} else {
					// The current pick is stored before step advances, because checkStep then
					// overwrites check with the next step's stored pick.
					int index = step - 1;
					checkList.remove(index);
					checkList.add(index, check);
					step++;
					checkStep(true);
				}

			}
		});
		lastTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back does not copy check into checkList, so a tap made on the step being
				// left is lost; checkStep(false) reloads check from the earlier step's stored
				// entry.
				step--;
				checkStep(false);
			}
		});
	}

	

}
