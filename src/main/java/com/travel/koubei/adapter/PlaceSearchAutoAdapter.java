/*
 * Feeds place-name strings to an auto-complete dropdown. Each row is a fresh RelativeLayout
 * holding the layout passed as textViewResourceId, and that layout's placeAutoTextview shows the
 * string at the row's position.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.PlaceHistoryDAO;

import java.util.ArrayList;

/**
 * Auto-complete adapter over place-name strings. Rows, their items and the row count are read
 * from placeSugList.
 */
public class PlaceSearchAutoAdapter extends ArrayAdapter<String>{
	private Context context;
	
	private int resourceId;
	private CommonPreferenceDAO commonPreferenceDAO;
	private PlaceHistoryDAO placeHistoryDAO;
	private ArrayList<String> placeSugList;
	final int DESTINATIONTYPE = 1;//目的地历史记录
    private ImageButton placeAutoImageView;
	@SuppressWarnings("unchecked")
	public PlaceSearchAutoAdapter(Context context, int textViewResourceId,
			ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// The field holds the caller's list itself, so later changes the caller makes to that list
		// show up in the rows.
		this.placeSugList = objects;
		this.resourceId =  textViewResourceId;
		// Both DAOs are built from getContext(), the context handed to super.
		commonPreferenceDAO = new CommonPreferenceDAO(getContext());
		placeHistoryDAO = new PlaceHistoryDAO(getContext());
	}
	/**
	 * getView, getItem and getCount read this list, so the rows follow the new list.
	 */
	public void setDataSource(ArrayList<String> dataList){
		this.placeSugList = dataList;
	}
	
	@Override
	public int getCount() {
		return placeSugList.size();
	}
	
	@Override
	public String getItem(int position) {
		return placeSugList.get(position);
	}
	
	public ImageButton getImageButton(){
		return placeAutoImageView;
	}
	
	/**
	 * The incoming convertView is replaced on every call, so no row is recycled. Passing true to
	 * inflate attaches the inflated layout to the new RelativeLayout. That is why findViewById on
	 * convertView finds placeAutoTextview.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		String nameString = placeSugList.get(position);
            convertView = new RelativeLayout(getContext());  
            final String inflater = Context.LAYOUT_INFLATER_SERVICE;  
            LayoutInflater vi;  
            vi = (LayoutInflater)getContext().getSystemService(inflater);  
            
            vi.inflate(resourceId, (RelativeLayout)convertView, true);

        TextView placeAutoTextview = (TextView) convertView.findViewById(R.id.placeAutoTextview);  
        placeAutoTextview.setText(nameString);  

        return convertView;   
	}
}
