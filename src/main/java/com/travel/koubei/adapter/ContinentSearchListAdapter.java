/*
 * Binds destination search or history entries into rows that show an icon, a display name and an
 * optional bracketed parent name. The constructor and setDataSource keep the caller's list object
 * itself, so addNextData, clearAll and row deletion all change that same list. getView chooses the
 * icon and text color from each entry's module type. In history mode, a row for an ordinary place
 * gets a delete button that removes the record through the DAO, then from the list, and then
 * refreshes the view.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.ContientHistoryDAO;
import com.travel.koubei.service.entity.ContientEntity;

import java.util.ArrayList;

public class ContinentSearchListAdapter extends BaseAdapter {
    private ArrayList<ContientEntity> placeList;
    private Context mContext;
    
    /**
     * When true, rows for ordinary places get a delete button. It is set by both the constructor
     * and setDataSource.
     */
    private boolean isHistory = false;
    private ContientHistoryDAO placeHistoryDAO;
    
    
    /**
     * 设置下一页数据
     */
    public ArrayList<ContientEntity> addNextData(ArrayList<ContientEntity> list) {
        // Appends the next page in place and returns the same list object. Nothing here notifies
        // the view, so the caller has to call notifyDataSetChanged.
        this.placeList.addAll(list);
        return this.placeList;
    }
    
    /**
     * Clears in place, so the list the caller passed in is emptied as well, because it is the same
     * object.
     */
    public void clearAll() {
    	if (placeList.size() > 0) {
    		placeList.clear();
    	}
    }
    
    
    /**
     * 获取数据源
     * @return 目的地列表(附近或历史记录)
     */
    public ArrayList<ContientEntity> getDataSource() {
        return placeList;
    }
    
    /**
     * 设置数据源
     */
    public void setDataSource(ArrayList<ContientEntity> list, boolean isHistory) {
        // Replaces the list reference and the history flag together, since whether a row gets a
        // delete button depends on both.
        this.placeList = list;
        this.isHistory = isHistory;
    }
    
    
    private String name;
    public void setFirstName(String name) {
    	this.name = name;
    }
    private Typeface texTypefaceNormal;
    
    
    public ContinentSearchListAdapter(Context context, ArrayList<ContientEntity> list, boolean isHistory) {
        this.mContext = context;
        this.placeList = list;
        this.isHistory = isHistory;
        // Built once per adapter; every delete button uses it to remove the stored history record.
        placeHistoryDAO = new ContientHistoryDAO(context);
    }

    @Override
    public int getCount() {
        return this.placeList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.placeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID shifts when an earlier row is deleted.
        return position;
    }

    static private class ViewHolder {
        public TextView name;
        public TextView parentNameText;
        public ImageView deleteHisImageButton;
        public ImageView moduleImageView;
    }
    
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On a recycled row this fresh holder is replaced by the one stored in the tag when the
        // row was first inflated.
        ViewHolder holder = new ViewHolder();
        
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.continent_search_item_view, null);
            holder.name = (TextView) convertView.findViewById(R.id.userNameText);
            holder.parentNameText = (TextView) convertView.findViewById(R.id.parentNameText);
            holder.deleteHisImageButton = (ImageView) convertView.findViewById(R.id.deleteHisImageButton);
            holder.moduleImageView = (ImageView) convertView.findViewById(R.id.moduleImageView);
            
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final ContientEntity entity = this.placeList.get(position);
        int module = entity.getModuleType();
        // Visibility is reset first because a recycled row may still have its icon hidden from a
        // hot-search entry.
        holder.moduleImageView.setVisibility(View.VISIBLE);
        // Current-location, set-location and hot-search entries use the darker color; every other
        // listed type uses the gray one. A type matching no case keeps whatever icon and color the
        // recycled row last had.
        switch (module) {
        case ContientEntity.MODULE_HOTEL:
        	holder.moduleImageView.setImageResource(R.drawable.search_hotel);
        	holder.name.setTextColor(getNormalColor());
        	break;
        case ContientEntity.MODULE_RESTAURANT:
        	holder.moduleImageView.setImageResource(R.drawable.search_restaurant);
        	holder.name.setTextColor(getNormalColor());
        	break;
        case ContientEntity.MODULE_ATTRACTION:
        	holder.moduleImageView.setImageResource(R.drawable.search_view);
        	holder.name.setTextColor(getNormalColor());
        	break;
        case ContientEntity.MODULE_SHOPPING:
        	holder.moduleImageView.setImageResource(R.drawable.search_shop);
        	holder.name.setTextColor(getNormalColor());
        	break;
        case ContientEntity.MODULE_ACTIVITY:
        	holder.moduleImageView.setImageResource(R.drawable.search_activity);
        	holder.name.setTextColor(getNormalColor());
        	break;
        case ContientEntity.MODULE_RENTAL:
        	holder.moduleImageView.setImageResource(R.drawable.search_car);
        	holder.name.setTextColor(getNormalColor());
        	break;
        case ContientEntity.MODULE_COUNTRY:
        	holder.moduleImageView.setImageResource(R.drawable.search_country);
        	holder.name.setTextColor(getNormalColor());
        	break;
        case ContientEntity.MODULE_CITY:
        	holder.moduleImageView.setImageResource(R.drawable.search_city);
        	holder.name.setTextColor(getNormalColor());
        	break;
        case ContientEntity.MODULE_CURRENT_LOCATION:
        	holder.moduleImageView.setImageResource(R.drawable.place_now_icon);
        	holder.name.setTextColor(getLocationColor());
        	break;
        case ContientEntity.MODULE_SET_LOCATION:
        	holder.moduleImageView.setImageResource(R.drawable.location);
        	holder.name.setTextColor(getLocationColor());
        	break;
        case ContientEntity.MODULE_HOT_SEARCH:
        	holder.moduleImageView.setImageResource(R.drawable.location);
        	// INVISIBLE keeps the icon's space, so the name lines up with rows that show an icon.
        	holder.moduleImageView.setVisibility(View.INVISIBLE);
        	holder.name.setTextColor(getLocationColor());
        	break;
        case ContientEntity.MODULE_HOT_SEARCH_CITY:
        	holder.moduleImageView.setImageResource(R.drawable.search_city);
        	holder.name.setTextColor(getNormalColor());
        	break;
        }
        
        // The Chinese name wins and the plain name is the fallback when it is null or empty. For
        // example, an empty nameCn with name "Paris" shows Paris. The parent text below follows
        // the same rule.
        String nameCnString  = entity.getNameCn();
        if(TextUtils.isEmpty(nameCnString)) {
        	nameCnString = entity.getName();
        }
        String parentString = entity.getParentCn();
        if(TextUtils.isEmpty(parentString)) {
        	parentString = entity.getParent();
        }
        holder.name.setText(nameCnString);
        // A parent of "France" shows as "(France)". When both parent fields are empty the view is
        // GONE, so it takes no space.
        if(!TextUtils.isEmpty(parentString)) {
        	holder.parentNameText.setVisibility(View.VISIBLE);
        	holder.parentNameText.setText("(" + parentString + ")");
        }else {
        	holder.parentNameText.setVisibility(View.GONE);
        }
        // Only history rows of real places can be deleted. Current-location, set-location and
        // hot-search entries stay fixed even in history mode.
        if(this.isHistory 
        		&& module != ContientEntity.MODULE_CURRENT_LOCATION
        		&& module != ContientEntity.MODULE_SET_LOCATION
        		&& module != ContientEntity.MODULE_HOT_SEARCH
        		&& module != ContientEntity.MODULE_HOT_SEARCH_CITY) {
        	holder.deleteHisImageButton.setVisibility(View.VISIBLE);
        	// The listener is replaced on every bind, so a recycled row's button always acts on
        	// the entity that row now shows.
        	holder.deleteHisImageButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// Deletes the stored row whose recordId matches this entity first, then
        			// removes the same object from the list and redraws.
        			placeHistoryDAO.delete("recordId = ?", new String[]{new StringBuilder(String.valueOf(entity.getRecordId())).toString()});
        			placeList.remove(entity);
        			notifyDataSetChanged();
        		}
        	});
        } else {
        	holder.deleteHisImageButton.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    /**
     * Text color for ordinary place rows; it is parsed again on each call.
     */
    private int  getNormalColor() {
    	return Color.parseColor("#535353");
    }
    
    
    private int getLocationColor() {
    	return Color.parseColor("#1b1b1b");
    }
    
}
