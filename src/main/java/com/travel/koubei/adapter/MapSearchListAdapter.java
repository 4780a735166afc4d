/*
 * Shows PlaceEntity search or history results as single-line rows containing each place's name.
 * The place list is held by reference: addNextData and clearAll change it in place, and
 * setDataSource swaps it together with the history flag. None of these methods notifies the list
 * view, so the caller must refresh it.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.PlaceHistoryDAO;
import com.travel.koubei.bean.PlaceEntity;

import java.util.ArrayList;

public class MapSearchListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PlaceEntity> placeList;
    private String name;
    private boolean isHistory;
	private PlaceHistoryDAO placeHistoryDAO;  
    @SuppressWarnings("unused")
    private Typeface texTypefaceNormal ;

    /**
     * Adds the new page to the held list in place and returns that same list.
     */
    public ArrayList<PlaceEntity> addNextData(ArrayList<PlaceEntity> list) {
        placeList.addAll(list);
        return placeList;
    }

    /**
     * Clears the held list in place, so any caller holding a reference to it sees it empty too.
     */
    public void clearAll() {
        if (placeList.size() > 0) {
            placeList.clear();
        }
    }

    public ArrayList<PlaceEntity> getDataSource() {
        return placeList;
    }

    /**
     * Sets the list and the history flag in one call so the two always describe the same data.
     */
    public void setDataSource(ArrayList<PlaceEntity> placeList,boolean isHistory) {
        this.placeList = placeList;
        this.isHistory = isHistory;
    }

    /**
     * Only stores the given name; getView does not read it.
     */
    public void setFirstName(String name){
    	this.name = name;
    }

    public MapSearchListAdapter(Context mContext, ArrayList<PlaceEntity> placeList,boolean isHistory) {
        super();
        this.mContext = mContext;
        this.placeList = placeList;
        this.isHistory = isHistory;
       
        // One PlaceHistoryDAO is built per adapter from the context passed in.
        placeHistoryDAO = new PlaceHistoryDAO(mContext);
    }

    @Override
    public int getCount() {
        return placeList.size();
    }

    @Override
    public Object getItem(int position) {
        return placeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On first inflation the text view is found once and stored in the view's tag; on reuse
        // the tagged holder replaces the new one.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.map_search_item_view, null);
            holder.placeNameTextView = (TextView) convertView.findViewById(R.id.placeNameTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		PlaceEntity entity = placeList.get(position);
		// The row shows getName(), whatever the local variable is called.
		String nameCnString = entity.getName();

		holder.placeNameTextView.setText(nameCnString);
        return convertView;
    }
    private int getGreenColor(){
    	// Parses a six-digit #RRGGBB string into an ARGB int with full alpha.
    	int color = Color.parseColor("#4acca6");
    	return color;
    }
    private int getBlaceColor(){
    	int color = Color.parseColor("#aaaaaa");
    	return color;
    }

    private static class ViewHolder {
        TextView placeNameTextView;
    }

}
