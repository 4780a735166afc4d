/*
 * Shared filter dialog for six list modules, driven by the module string. onCreate binds the
 * views, loadSaved reads that module's stored choices into value lists, and loadItemtags reads the
 * downloaded tag file into itemtagsList; the subclass then matches saved values to tags to rebuild
 * the display names. Selections live in parallel value and name lists that subclasses change on
 * taps. ok joins them into comma strings, hands them to the abstract setters to store, flags the
 * module for reload and closes, while reset clears lists, controls and stored values together.
 */
package com.travel.koubei.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.travel.koubei.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 筛选基类：各模块的筛选界面（弹出在列表上）。标签来自列表界面下载的 mta/&lt;module&gt;tags.txt，
 * 已选的类别、标签、设施、座数、评分、距离和价格保存在该模块的筛选偏好中；确定后列表界面重新加载。
 * Each module's screen sets module before super.onCreate, fills the label grids in initStyleData
 * and stores its values in the hooks below.
 */
public abstract class FilterActivity extends DialogActivity {
    /** 评分选项（分以上）与距离选项（米），与界面上单选按钮的顺序一致 */
    private static final int[] SCORES = {0, 6, 8};
    /**
     * Index i of SCORES and DISTANCES is the i-th radio button of its group; loadSaved and ok both
     * rely on that order, so a new button needs a value at the same position.
     */
    private static final int[] DISTANCES = {500, 1000, 2000, 5000, 10000};
    /** 没有勾选距离：20000，即不限（与筛选偏好未设置、清除后的值相同） */
    private static final int DEFAULT_DISTANCE = 20000;

    /**
     * Must be set by the subclass before super.onCreate, because loadSaved and loadItemtags read
     * it during onCreate. Any value other than the five named ones falls to the rental branch,
     * including the empty default.
     */
    protected String module = "";

    /**
     * One DAO per module is created in onCreate, though this class reads and writes only the
     * current module's; subclasses such as the hotel screen also use their own directly.
     */
    protected HotelFilterPreferenceDAO hotelFilterPreferenceDAO;
    protected RestaurantFilterPreferenceDAO restaurantFilterPreferenceDAO;
    protected AttractionFilterPreferenceDAO attractionFilterPreferenceDAO;
    protected ShoppingFilterPreferenceDAO shoppingFilterPreferenceDAO;
    protected ActivityFilterPreferenceDAO activityFilterPreferenceDAO;
    protected RentalFilterPreferenceDAO rentalFilterPreferenceDAO;

    /** 本模块的全部标签 */
    protected ArrayList<ItemtagsEntity> itemtagsList = new ArrayList<ItemtagsEntity>();

    /** 已选的值（标签 title）及显示名，按相同顺序 */
    protected ArrayList<String> categoryList;
    /**
     * Value lists are created by loadSaved from the stored strings, and name lists start empty and
     * are filled by subclasses, so index i in both refers to the same selection.
     */
    protected ArrayList<String> categoryNameList = new ArrayList<String>();
    protected ArrayList<String> tagList;
    protected ArrayList<String> tagNameList = new ArrayList<String>();
    protected ArrayList<String> facilityList;
    protected ArrayList<String> facilityNameList = new ArrayList<String>();
    protected ArrayList<String> seatsList;
    protected ArrayList<String> seatsNameList = new ArrayList<String>();

    /** 确定时交给各模块保存的值（逗号分隔） */
    protected int score;
    /**
     * Start-of-screen defaults; ok overwrites all of these before calling the subclass setters.
     */
    protected int distance = DEFAULT_DISTANCE;
    protected String lowPrice = "", highPrice = "";
    protected String catrgory = "", catrgoryName = "";
    protected String tag = "", tagName = "";
    protected String facility = "", facilityName = "";
    protected String seats = "", seatsName = "";

    protected RelativeLayout comLabRel0, comLabRel1, comLabRel2, comLabRel3;
    protected TextView comLabTextView0, comLabTextView1, comLabTextView2, comLabTextView3;
    protected GridView comLabGridView0, comLabGridView1, comLabGridView2, comLabGridView3;
    protected ImageView comLabImageView1;
    protected ScrollView contentScrollView;
    protected RelativeLayout starRelativeLayout;
    private TextView filterTitleTextView;
    private RadioGroup scoreRadioGroup, distanceRadioGroup;
    private EditText lowPriceEditText, highPriceEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_view);
        // Window sizing from DialogActivity is applied once the content view is set.
        initDialog();
        hotelFilterPreferenceDAO = new HotelFilterPreferenceDAO(getApplicationContext());
        restaurantFilterPreferenceDAO = new RestaurantFilterPreferenceDAO(getApplicationContext());
        attractionFilterPreferenceDAO = new AttractionFilterPreferenceDAO(getApplicationContext());
        shoppingFilterPreferenceDAO = new ShoppingFilterPreferenceDAO(getApplicationContext());
        activityFilterPreferenceDAO = new ActivityFilterPreferenceDAO(getApplicationContext());
        rentalFilterPreferenceDAO = new RentalFilterPreferenceDAO(getApplicationContext());

        comLabRel0 = (RelativeLayout) findViewById(R.id.comLabRel0);
        comLabRel1 = (RelativeLayout) findViewById(R.id.comLabRel1);
        comLabRel2 = (RelativeLayout) findViewById(R.id.comLabRel2);
        comLabRel3 = (RelativeLayout) findViewById(R.id.comLabRel3);
        comLabTextView0 = (TextView) findViewById(R.id.comLabTextView0);
        comLabTextView1 = (TextView) findViewById(R.id.comLabTextView1);
        comLabTextView2 = (TextView) findViewById(R.id.comLabTextView2);
        comLabTextView3 = (TextView) findViewById(R.id.comLabTextView3);
        comLabGridView0 = (GridView) findViewById(R.id.comLabGridView0);
        comLabGridView1 = (GridView) findViewById(R.id.comLabGridView1);
        comLabGridView2 = (GridView) findViewById(R.id.comLabGridView2);
        comLabGridView3 = (GridView) findViewById(R.id.comLabGridView3);
        comLabImageView1 = (ImageView) findViewById(R.id.comLabImageView1);
        contentScrollView = (ScrollView) findViewById(R.id.contentScrollView);
        starRelativeLayout = (RelativeLayout) findViewById(R.id.starRelativeLayout);
        filterTitleTextView = (TextView) findViewById(R.id.filterTitleTextView);
        scoreRadioGroup = (RadioGroup) findViewById(R.id.scoreRadioGroup);
        distanceRadioGroup = (RadioGroup) findViewById(R.id.distanceRadioGroup);
        lowPriceEditText = (EditText) findViewById(R.id.lowPriceEditText);
        highPriceEditText = (EditText) findViewById(R.id.highPriceEditText);

        // loadSaved must follow the findViewById calls because it writes into the price fields and
        // radio groups. itemtagsList is filled only here, so a subclass's initStyleData has to run
        // after super.onCreate returns.
        loadSaved();
        loadItemtags();
        findViewById(R.id.okTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });
        findViewById(R.id.resetTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        findViewById(R.id.cancelTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 各模块在 onCreate 里按标签恢复了已选的名称之后，标题才显示它们 */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        checkFilterTitle();
    }

    /**
     * 读取本模块已保存的筛选条件：值的列表由逗号分隔的偏好拆开，显示名由各模块在 initStyleData
     * 中按标签重新得出
     */
    private void loadSaved() {
        // seatsValue, low and high start empty because only rental has seats and only hotel and
        // rental have prices; the other modules leave those fields blank.
        String category, tags, facilities, seatsValue = "", low = "", high = "";
        int savedScore, savedDistance;
        switch (module) {
            case "hotel":
                category = hotelFilterPreferenceDAO.getCategory();
                tags = hotelFilterPreferenceDAO.getTag();
                facilities = hotelFilterPreferenceDAO.getFacility();
                low = hotelFilterPreferenceDAO.getLowPrice();
                high = hotelFilterPreferenceDAO.getHighPrice();
                savedScore = hotelFilterPreferenceDAO.getScore();
                savedDistance = hotelFilterPreferenceDAO.getDistance();
                break;
            case "restaurant":
                category = restaurantFilterPreferenceDAO.getCategory();
                tags = restaurantFilterPreferenceDAO.getTag();
                facilities = restaurantFilterPreferenceDAO.getFacility();
                savedScore = restaurantFilterPreferenceDAO.getScore();
                savedDistance = restaurantFilterPreferenceDAO.getDistance();
                break;
            case "attraction":
                category = attractionFilterPreferenceDAO.getCategory();
                tags = attractionFilterPreferenceDAO.getTag();
                facilities = attractionFilterPreferenceDAO.getFacility();
                savedScore = attractionFilterPreferenceDAO.getScore();
                savedDistance = attractionFilterPreferenceDAO.getDistance();
                break;
            case "shopping":
                category = shoppingFilterPreferenceDAO.getCategory();
                tags = shoppingFilterPreferenceDAO.getTag();
                facilities = shoppingFilterPreferenceDAO.getFacility();
                savedScore = shoppingFilterPreferenceDAO.getScore();
                savedDistance = shoppingFilterPreferenceDAO.getDistance();
                break;
            case "activity":
                category = activityFilterPreferenceDAO.getCategory();
                tags = activityFilterPreferenceDAO.getTag();
                facilities = activityFilterPreferenceDAO.getFacility();
                savedScore = activityFilterPreferenceDAO.getScore();
                savedDistance = activityFilterPreferenceDAO.getDistance();
                break;
            default:
                category = rentalFilterPreferenceDAO.getCategory();
                tags = rentalFilterPreferenceDAO.getTag();
                facilities = rentalFilterPreferenceDAO.getFacility();
                seatsValue = rentalFilterPreferenceDAO.getSeats();
                low = rentalFilterPreferenceDAO.getLowPrice();
                high = rentalFilterPreferenceDAO.getHighPrice();
                savedScore = rentalFilterPreferenceDAO.getScore();
                savedDistance = rentalFilterPreferenceDAO.getDistance();
                break;
        }
        // Example: a stored tag string "a,b" becomes [a, b]. An empty or null string becomes an
        // empty list, never null, so the later clear and join calls need no null check.
        categoryList = split(category);
        tagList = split(tags);
        facilityList = split(facilities);
        seatsList = split(seatsValue);
        lowPriceEditText.setText(low);
        highPriceEditText.setText(high);
        // A stored score not in SCORES checks no button; ok then falls back to index 0, that is
        // score 0.
        for (int i = 0; i < SCORES.length; i++) {
            if (SCORES[i] == savedScore) {
                ((android.widget.RadioButton) scoreRadioGroup.getChildAt(i)).setChecked(true);
            }
        }
        for (int i = 0; i < DISTANCES.length; i++) {
            // A stored 0 is read as DEFAULT_DISTANCE. Since 20000 is not in DISTANCES, both 0 and
            // 20000 leave every distance button unchecked, which ok maps back to 20000.
            if (DISTANCES[i] == (savedDistance == 0 ? DEFAULT_DISTANCE : savedDistance)) {
                ((android.widget.RadioButton) distanceRadioGroup.getChildAt(i)).setChecked(true);
            }
        }
    }

    /**
     * String.split drops trailing empty pieces: "a,b," gives [a, b], while ",a" gives ["", a].
     */
    private static ArrayList<String> split(String value) {
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(value)) {
            list.addAll(Arrays.asList(value.split(",")));
        }
        return list;
    }

    /**
     * 列表界面下载的标签文件：{"urldata":[{"id","type","name","name_cn","num","title"}...]}
     */
    private void loadItemtags() {
        // For module hotel the path is the external storage root, then mta, then hoteltags.txt.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "mta"
                + File.separator + module + "tags.txt");
        try {
            // Any failure, such as a missing file, bad JSON or no urldata array, is caught below,
            // leaving itemtagsList empty or holding the entries parsed before the failure.
            JSONArray array = new JSONObject(StringUtils.converStreamToString(new FileInputStream(file))).getJSONArray("urldata");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ItemtagsEntity entity = new ItemtagsEntity();
                // optInt and optString give 0 or "" for missing keys instead of throwing, so a
                // partial entry is still added.
                entity.setId(item.optInt("id"));
                entity.setType(item.optString("type"));
                entity.setName(item.optString("name"));
                entity.setNameCn(item.optString("name_cn"));
                entity.setNum(item.optString("num"));
                entity.setTitle(item.optString("title"));
                itemtagsList.add(entity);
            }
        } catch (Exception e) {
            // 还没有下载过标签：只显示评分、距离与价格
        }
    }

    /**
     * 标题显示已选条件的名称，没有选时显示默认标题
     */
    protected void checkFilterTitle() {
        // Names are joined in the order category, tag, facility, seats; for example [Wi-Fi] plus
        // [Spa] shows "Wi-Fi,Spa".
        List<String> names = new ArrayList<String>();
        names.addAll(categoryNameList);
        names.addAll(tagNameList);
        names.addAll(facilityNameList);
        names.addAll(seatsNameList);
        filterTitleTextView.setText(names.isEmpty() ? getString(R.string.filter_title) : TextUtils.join(",", names));
    }

    @Override
    protected void ok() {
        // With nothing checked the id is -1, findViewById returns null, indexOfChild gives -1 and
        // Math.max turns that into index 0, which is score 0.
        score = SCORES[Math.max(0, scoreRadioGroup.indexOfChild(findViewById(scoreRadioGroup.getCheckedRadioButtonId())))];
        int checkedDistance = distanceRadioGroup.indexOfChild(findViewById(distanceRadioGroup.getCheckedRadioButtonId()));
        // An unchecked distance group saves DEFAULT_DISTANCE rather than a value from DISTANCES.
        distance = checkedDistance < 0 ? DEFAULT_DISTANCE : DISTANCES[checkedDistance];
        lowPrice = lowPriceEditText.getText().toString().trim();
        highPrice = highPriceEditText.getText().toString().trim();
        // Lists become comma strings in the format loadSaved splits, e.g. [a, b] becomes "a,b"; an
        // empty list gives "".
        catrgory = TextUtils.join(",", categoryList);
        catrgoryName = TextUtils.join(",", categoryNameList);
        tag = TextUtils.join(",", tagList);
        tagName = TextUtils.join(",", tagNameList);
        facility = TextUtils.join(",", facilityList);
        facilityName = TextUtils.join(",", facilityNameList);
        seats = TextUtils.join(",", seatsList);
        seatsName = TextUtils.join(",", seatsNameList);
        // The subclass setters store the values before setFilterDone tells the list screen to
        // reload, and finish comes last.
        initPrice();
        setCategory();
        setTag();
        setFacility();
        setSeats();
        setFilterDone();
        finish();
    }

    /** 清空已选：界面上的勾选、各列表与本模块保存的条件 */
    protected void reset() {
        // Everything is cleared in memory, on screen and in storage; the title then falls back to
        // the default because all name lists are empty.
        resetLabel();
        categoryList.clear();
        categoryNameList.clear();
        tagList.clear();
        tagNameList.clear();
        facilityList.clear();
        facilityNameList.clear();
        seatsList.clear();
        seatsNameList.clear();
        // Score returns to the first option, 0.
        scoreRadioGroup.check(scoreRadioGroup.getChildAt(0).getId());
        distanceRadioGroup.check(distanceRadioGroup.getChildAt(2).getId()); // 2 公里，与各模块 resetFilterDao 存的 2000 相同
        lowPriceEditText.setText("");
        highPriceEditText.setText("");
        // Storage is cleared at once, so a reset followed by cancel still leaves the module's
        // saved filter cleared.
        resetFilterDao();
        checkFilterTitle();
    }

    /** 标记本模块有筛选，并让列表界面回来时重新加载 */
    private void setFilterDone() {
        // Same module switch as loadSaved; the default branch again covers rental and any unknown
        // module.
        switch (module) {
            case "hotel":
                hotelFilterPreferenceDAO.setIsFilter(true);
                hotelFilterPreferenceDAO.setNeedRefresh(true);
                break;
            case "restaurant":
                restaurantFilterPreferenceDAO.setIsFilter(true);
                restaurantFilterPreferenceDAO.setNeedRefresh(true);
                break;
            case "attraction":
                attractionFilterPreferenceDAO.setIsFilter(true);
                attractionFilterPreferenceDAO.setNeedRefresh(true);
                break;
            case "shopping":
                shoppingFilterPreferenceDAO.setIsFilter(true);
                shoppingFilterPreferenceDAO.setNeedRefresh(true);
                break;
            case "activity":
                activityFilterPreferenceDAO.setIsFilter(true);
                activityFilterPreferenceDAO.setNeedRefresh(true);
                break;
            default:
                rentalFilterPreferenceDAO.setIsFilter(true);
                rentalFilterPreferenceDAO.setNeedRefresh(true);
                break;
        }
    }

    /** 按 module 的标签填入各标签网格，并勾选已保存的值 */
    protected abstract void initStyleData();

    /** 清除各网格的勾选 */
    protected abstract void resetLabel();

    /** 保存评分、距离、价格 */
    protected abstract void initPrice();

    /** 把本模块保存的条件恢复为默认 */
    protected abstract void resetFilterDao();

    /**
     * These setters read the joined fields that ok has just filled: catrgory and catrgoryName, tag
     * and tagName, facility and facilityName.
     */
    protected abstract void setCategory();

    protected abstract void setTag();

    protected abstract void setFacility();

    /** 只有租车有座数 */
    protected void setSeats() {
    }
}
