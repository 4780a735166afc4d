/*
 * Builds a list whose row 0 is a header and whose other rows are hot places. The header shows the
 * current place name (when set) and five shortcut places from placeList. Each other row shows
 * "nameCn(name)" and gets a grey section banner when its getPre value differs from the previous
 * row's. Tapping a shortcut writes that place into both preference stores, clears filters and
 * stored coordinates, opens the screen chosen by page, and finishes the host, which must be a
 * PlacesActivity. getPositionForSection maps a section character to the first matching row,
 * shifted by one for the header.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.ActivitysActivity;
import com.travel.koubei.activity.AttractionsActivity;
import com.travel.koubei.activity.PlacesActivity;
import com.travel.koubei.activity.HotelsActivity;
import com.travel.koubei.activity.RestaurantsActivity;
import com.travel.koubei.activity.ShoppingsActivity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FilterPreferenceDAO;
import com.travel.koubei.service.entity.HotPlaceEntity;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 热门目的地listAdapter
 */
public class HotPlacesListAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	
	private int page=0;//选择后跳转的页面（0hotel，1restaurant，2attraction，3shopping，4activity）
	
	private ArrayList<HotPlaceEntity> hotPlaceList;
	
	private CommonPreferenceDAO preferenceDAO;
	
	private FilterPreferenceDAO filterPreferenceDAO;
	
	private int prePos=-1;
	
	private Location location;
	
	private ArrayList<PlaceEntity> placeList;
	
	/**
	 * An empty value hides the location row in the header; setCityName must be called before the
	 * list redraws for a new value to show.
	 */
	private String currentPlace="";
	       
	/**
	 * Both lists are kept by reference, not copied, so later changes the caller makes to them show
	 * up on the next redraw.
	 */
	public HotPlacesListAdapter(Context context, ArrayList<HotPlaceEntity> hotPlaceList,ArrayList<PlaceEntity> placeList,int page,Location location) {
		this.hotPlaceList = hotPlaceList;
		this.placeList=placeList;
		this.context = context;
		this.page=page;
		this.location=location;
		preferenceDAO = new CommonPreferenceDAO(context);
		filterPreferenceDAO=new FilterPreferenceDAO(context);
	}
	
	/**
	 * The old list is cleared before the reference is swapped, so passing the list already held
	 * leaves it empty. Nothing here notifies the list view; the caller has to call
	 * notifyDataSetChanged.
	 */
	public void setDataSource(ArrayList<HotPlaceEntity> hotPlaceList) {
		this.hotPlaceList.clear();
		this.hotPlaceList = hotPlaceList;
	}
	public void setPlceDataSource(ArrayList<PlaceEntity> placeList) {
		this.placeList.clear();
		this.placeList = placeList;
	}
	public void setCityName(String currentPlace){
		this.currentPlace=currentPlace;
	}
	public ArrayList<HotPlaceEntity> getDataSource() {
		return hotPlaceList;
	}

	/**
	 * With an empty hotPlaceList the view still has one row, the header.
	 */
	@Override
	public int getCount() {
		return hotPlaceList.size()+1;//+1 是因为第0项是热门地点头部
	}

	@Override
	public Object getItem(int position) {
		return hotPlaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView;
		// convertView is ignored and each row is inflated fresh, so a header layout is never
		// reused for a place row or the other way round.
		if(position==0){
			mView=LayoutInflater.from(context).inflate(R.layout.hot_places_some_item, null);
			RelativeLayout dingweiRelativeLayout=(RelativeLayout) mView.findViewById(R.id.dingweiRelativeLayout);
			TextView manguTextView=(TextView) mView.findViewById(R.id.manguTextView);
			TextView qingmaiTextView=(TextView) mView.findViewById(R.id.qingmaiTextView);
			TextView pujiTextView=(TextView) mView.findViewById(R.id.pujiTextView);
			TextView sumeiTextView=(TextView) mView.findViewById(R.id.sumeiTextView);
			TextView batiTextView=(TextView) mView.findViewById(R.id.batiTextView);
			TextView dingweiTextView=(TextView) mView.findViewById(R.id.dingweiTextView);
			
			if(TextUtils.isEmpty(currentPlace)){
				dingweiRelativeLayout.setVisibility(View.GONE);
			}else{
				dingweiRelativeLayout.setVisibility(View.VISIBLE);
				dingweiTextView.setText(currentPlace);
			}
			// The shortcuts are filled only when placeList holds more than five entries. With
			// exactly five or fewer, the five text views keep their layout text and get no click
			// listeners.
			if(placeList.size()>5){
				manguTextView.setText(placeList.get(0).getNameCn());
				qingmaiTextView.setText(placeList.get(1).getNameCn());
				pujiTextView.setText(placeList.get(2).getNameCn());
				sumeiTextView.setText(placeList.get(3).getNameCn());
				batiTextView.setText(placeList.get(4).getNameCn());
				

				manguTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLatLng(0);
					}
				});
				qingmaiTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLatLng(1);
					}
				});
				pujiTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLatLng(2);
					}
				});
				sumeiTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLatLng(3);
					}
				});
				batiTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLatLng(4);
					}
				});
			}
		}else{
			mView=LayoutInflater.from(context).inflate(R.layout.hot_places_view_item, null);
			TextView hotTextView=(TextView) mView.findViewById(R.id.hotTextView);
			LinearLayout section=(LinearLayout) mView.findViewById(R.id.section);
			
			// Row n shows hotPlaceList index n-1 because of the header. For example, row 3 shows
			// index 2 and compares its getPre with index 1.
			HotPlaceEntity hotPlaceEntity = hotPlaceList.get(position-1);
			String placeString = new StringBuilder().append(hotPlaceEntity.getNameCn())
					.append("(").append(hotPlaceEntity.getName()).append(")").toString();
			
			hotTextView.setText(placeString);
			
			String firstString = hotPlaceEntity.getPre();
			
			if(position == 1){//第一条
				section.setVisibility(View.VISIBLE);
				setSection(section,firstString);//把第一个标题加上
			}else{//取前一条，前后比较
				String preFirstString = hotPlaceList.get(position-2).getPre();
				
				// getPre must be non-null for every entry, since equals is called on it directly.
				if(!firstString.equals(preFirstString)){
					section.setVisibility(View.VISIBLE);
					setSection(section,firstString);//不相等，加分组
				}else{
					section.setVisibility(View.GONE);
				}
			}
		}
		return mView;
	}
	
	/**
	 * pos is 0–4 and indexes placeList. The empty coordinate strings stored below drop any earlier
	 * location, so target screens rely on the place id and name instead.
	 */
	private void setLatLng(int pos){
		String nameString = placeList.get(pos).getNameCn();
		if(TextUtils.isEmpty(nameString)){//为空，用name
			nameString=placeList.get(pos).getName();
		}
		filterPreferenceDAO.setIsSetCity(true);
		filterPreferenceDAO.setPlaceId(placeList.get(pos).getId()+"");
		filterPreferenceDAO.setPlaceName(nameString);
		preferenceDAO.setPlaceId(placeList.get(pos).getId()+"");
		preferenceDAO.setPlaceName(nameString);
		filterPreferenceDAO.clearFilter();
		preferenceDAO.setLatitude("");
		preferenceDAO.setLongitude("");
		filterPreferenceDAO.getPlaceId().equals(placeList.get(pos).getId()+"");
		// A page value outside 0–4 opens nothing, but the host activity is still finished.
		switch (page) {
		case 0:
			gotoActivity(HotelsActivity.class);
			break;
		case 1:
			gotoActivity(RestaurantsActivity.class);
			break;
		case 2:
			gotoActivity(AttractionsActivity.class);
			break;
		case 3:
			gotoActivity(ShoppingsActivity.class);
			break;
		case 4:
			gotoActivity(ActivitysActivity.class);
			break;
		}
		((PlacesActivity)context).finish();
	}
	//页面跳转
	private void gotoActivity(Class<?> acitvity){
		// The intent carries no extras; the target screen learns the chosen place only through the
		// preferences written in setLatLng.
		Intent intent = new Intent();
		intent.setClass(context, acitvity);
		context.startActivity(intent);
	}
	
    /**
     * removeAllViews runs first so repeated binding of the same row does not stack several labels
     * in the banner.
     */
    private void setSection(LinearLayout header, String label) {
        // Remove any existing views.
        header.removeAllViews();
        // Create a new TextView.
        TextView text = new TextView(context);
        header.setBackgroundColor(Color.parseColor("#BCBCBC"));
        text.setTextColor(Color.WHITE);
        text.setText(label);
        text.setTextSize(20);
        text.setPadding(DensityUtil.dip2px(context, 15), 0, 0, 0);
        text.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(text);
    }
	
	@SuppressLint("DefaultLocale") 
	@Override
	public int getPositionForSection(int section) {
		if (section ==35) { //35 是 #
			return 0;
		}

		// getPre must be non-empty, because charAt(0) is read unguarded. The first upper-cased
		// character is compared with the section code. For example, section 66 ('B') matching
		// index 4 returns row 5, and no match returns -1.
		for (int i = 0; i < hotPlaceList.size(); i++) {
			HotPlaceEntity hotPlaceEntity = hotPlaceList.get(i);
			
			String firstString = hotPlaceEntity.getPre();
			char firstChar = firstString.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i+1;//+1 是因为第0项是热门地点头部
			}
		}
		return -1;
	}

	/**
	 * Every position reports section 0 whatever its getPre value.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
