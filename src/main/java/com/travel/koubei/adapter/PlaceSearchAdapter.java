/*
 * Builds rows for place search results, each with a name and a delete button, and handles their
 * taps. Tapping a name first records the place in the local history table with the current time.
 * It then either switches country, by setting static title and country fields plus the saved
 * country id and opening PlacesActivity, or switches city, by writing the place into preferences
 * and opening MainActivity. The delete button removes the history row and asks the owning
 * CountrySearchActivity to refresh through nodifyData. Every getView call builds a new row;
 * convertView is not reused.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.CountrySearchActivity;
import com.travel.koubei.activity.MainActivity;
import com.travel.koubei.activity.PlacesActivity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.PlaceHistoryDAO;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.utils.ForeignStringUtil;
import com.travel.koubei.utils.GpsUtil;

import java.util.ArrayList;

/**
 * Autocomplete adapter for the country/city search. The ArrayAdapter superclass keeps the
 * constructor's list, while getView and getCount read the placeList field.
 */
public class PlaceSearchAdapter extends ArrayAdapter<PlaceEntity>{
	private ArrayList<PlaceEntity> placeList;
	private int resourceId;
	/**
	 * Typed as the concrete activity so the delete handler can call nodifyData on it.
	 */
	private CountrySearchActivity context;
	private CommonPreferenceDAO commonPreferenceDAO;
	/**
	 * Holds the delete button of the most recently built row, which getImageButton returns; each
	 * getView call overwrites it.
	 */
	private ImageButton placeAutoImageView;
	
	final int DESTINATIONTYPE = 1;
	private PlaceHistoryDAO placeHistoryDAO;
	
	public PlaceSearchAdapter(CountrySearchActivity context,int resource, ArrayList<PlaceEntity> placeList) {
		super(context, resource, placeList);
		this.context = context;
		this.placeList = placeList;
		resourceId = resource;
		commonPreferenceDAO = new CommonPreferenceDAO(getContext());
		placeHistoryDAO = new PlaceHistoryDAO(getContext());
	}
	
	/**
	 * getView also reads this field, so rows are built from the new list.
	 */
	public void setDataSource(ArrayList<PlaceEntity> dataList){		
		// Only the field is replaced; getCount reads this field, so the row count follows the
		// new list.
		placeList = dataList;
	}
	
	@Override
	public int getCount() {
		return placeList.size();
	}
	
	public ImageButton getImageButton(){
		return placeAutoImageView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PlaceEntity entity = placeList.get(position);
		final String nameString;
		if(TextUtils.isEmpty(entity.getNameCn())){
			nameString = entity.getName();
		}else{			
			nameString = entity.getNameCn();
		}		
		
		// A new container is created on each call and the layout is inflated into it with
		// attachToRoot true, so the returned view is this wrapper holding the inflated row.
		RelativeLayout userListItem = new RelativeLayout(getContext());
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater vi;
		vi = (LayoutInflater) getContext().getSystemService(inflater);
		vi.inflate(resourceId, userListItem, true);
		
		TextView placeAutoTextview = (TextView)userListItem.findViewById(R.id.placeAutoTextview);

		placeAutoImageView = (ImageButton)userListItem.findViewById(R.id.placeAutoImageView);
		placeAutoTextview.setText(nameString);
		
		placeAutoTextview.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Millisecond timestamp as a string, stored as the history entry's time.
				String currentTime = new StringBuilder(String
						.valueOf(System.currentTimeMillis())).toString();
				// Looks up the history row by id: a new place is inserted with the timestamp,
				// while an existing one has only its stored time updated, so the entry's other
				// stored fields are kept.
				PlaceEntity placeEntity = placeHistoryDAO.getOne(null, "id = ?",
						new String[] { new StringBuilder(String.valueOf(entity.getId()))
						.toString() });
				if (placeEntity == null) {
					// 插入
					entity.setCTime(currentTime);
					placeHistoryDAO.insert(entity);
				} else {
					// 更新

					placeEntity.setCTime(currentTime);
					placeHistoryDAO.update(placeEntity, "id = ?",
							new String[] { new StringBuilder(String.valueOf(entity.getId())).toString() });
				}
				String cType = entity.getType();
				// getType() must not be null here; any value other than "country" is treated as a
				// city.
				if(cType.equals("country")){
					//切换国家城市
					int countryId = entity.getId();
					String title = entity.getNameCn();
					if(TextUtils.isEmpty(title)){
						title = entity.getName();
					}
					// Country id is written both to the static GpsUtil field and to preferences as
					// the same decimal string; the three static titles are built from the chosen
					// name, for example "T" gives "T热门城市" for the hot-place title.
					GpsUtil.COUNTRYID = new StringBuilder(String.valueOf(countryId)).toString();
					commonPreferenceDAO.setCountryId(new StringBuilder(String.valueOf(countryId)).toString());
					ForeignStringUtil.LIST_COMMON_TITLE = title;
					ForeignStringUtil.SET_LOCATION_TITLE = "您不在"+title+"境内，请设置旅行所在地";
					ForeignStringUtil.HOT_PLACE_TITLE = new StringBuilder(String.valueOf(title)).append("热门城市").toString();
					Intent intent = new Intent();
					// NEW_TASK flag is set on the country intent only; the city intent below has
					// no flags.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        intent.setClass(context, PlacesActivity.class);
			        context.startActivity(intent);
					
					
				}else{
					//切换城市
					String nameString = entity.getNameCn();
					if(TextUtils.isEmpty(nameString)){
						nameString = entity.getName();
					}		
					Intent intent = null;		
					intent = new Intent(context, MainActivity.class);
					// City switch resets the slide index to 0, marks it for refresh, stores the
					// place id and name, clears latitude and longitude to empty strings, and
					// clears the assumed-location and foreign flags before MainActivity starts.
					commonPreferenceDAO.setSlideNum(0);
					commonPreferenceDAO.setSlideNeedFresh(true);
					commonPreferenceDAO.setPlaceId(String.valueOf(entity.getId()));
					commonPreferenceDAO.setPlaceName(nameString);
					commonPreferenceDAO.setLatitude("");
					commonPreferenceDAO.setLongitude("");
					commonPreferenceDAO.setIsSupposeLocation(false);
					commonPreferenceDAO.setIsForeign(false);
					context.startActivity(intent);
				}

			}
		});
		
		placeAutoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes by the entity id captured when this row was built, then has the activity
				// reload so the removed row disappears.
				placeHistoryDAO.delete("id = ?",
						new String[] { new StringBuilder(String.valueOf(entity.getId())).toString() });
				context.nodifyData();				
			}
		});
		
		return userListItem ;
	}	
	
	private static class ViewHolder {
		TextView plaSearchTextview;
	}
}
