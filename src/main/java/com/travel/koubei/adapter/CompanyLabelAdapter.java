/*
 * Builds label cells for a list of RentalCompantyTagsEntity tags, inflating a new view on every
 * call with no recycling. The tags "全部" and "收回" use their own layout that shows only the text.
 * Every other tag uses the item layout, which is hidden when the tag is empty and shown in the
 * UNCHECKCOLOR colour when its position equals the one passed to setCheckItem.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.GridViewSyncImageLoader;
import com.travel.koubei.service.entity.RentalCompantyTagsEntity;

import java.util.ArrayList;

public class CompanyLabelAdapter extends BaseAdapter {

	private Context context ;
	private ArrayList<RentalCompantyTagsEntity> labelList ;
	private Handler handler ;
	private GridViewSyncImageLoader gridViewSyncImageLoader;
	private boolean isShowMore = false ;
	/**
	 * -1 marks no checked item, since getView positions start at 0.
	 */
	private int checkPos = -1 ;
	private String UNCHECKCOLOR = "#4ACCA6" ;
	private ArrayList<Integer> checkList ;
	public CompanyLabelAdapter(Context context, Handler handler, ArrayList<RentalCompantyTagsEntity> labelList){
		super() ;
		this.context = context ;
		this.handler = handler ;
		this.labelList = labelList ;
		checkList = new ArrayList<Integer>() ;
	}
	
	public void setDataSource(ArrayList<RentalCompantyTagsEntity> labelList){
		this.labelList = labelList ;
	}
	
	public ArrayList<RentalCompantyTagsEntity> getDataSource(){
		return this.labelList ;
	}
	
	@Override
	public int getCount() {
		// Cell count follows whichever list setDataSource last installed; setDataSource does not
		// notify, so the caller redraws.
		return this.labelList.size() ;
	}
	
	/**
	 * Changes only which position gets the highlight colour; the caller must refresh the view for
	 * it to show.
	 */
	public void setCheckItem(int pos){
		checkPos = pos ;
	}
	
	public void setCheck(ArrayList<Integer> checkList){
		this.checkList = checkList ;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored, so each cell starts from the layout defaults and no state
		// carries over between positions.
		View view = null ;
		RentalCompantyTagsEntity entity = labelList.get(position) ;
		String label = entity.getTag() ;
			// The tag must be non-null to get past these comparisons; the emptiness check below
			// covers only empty strings.
			if(label.equals("全部") || label.equals("收回")){
				view = LayoutInflater.from(context).inflate(
						R.layout.filter_label_view_last, null);
				TextView filterLabTextViewLa = (TextView)view.findViewById(R.id.filterLabTextViewLa) ;
		        filterLabTextViewLa.setText(label) ;
			}else{
				view = LayoutInflater.from(context).inflate(
						R.layout.company_label_view_item, null);
				RelativeLayout reviewLabRel = (RelativeLayout)view.findViewById(R.id.reviewLabRel) ;
				TextView reviewLabTextView = (TextView)view.findViewById(R.id.reviewLabTextView) ;
				// No else branch is needed because the freshly inflated text view already has the
				// layout's default colour.
				if(position == checkPos){
					reviewLabTextView.setTextColor(Color.parseColor(UNCHECKCOLOR)) ;
				}
				// An empty tag hides the whole cell body instead of showing a blank label.
				if(TextUtils.isEmpty(label)){
					reviewLabRel.setVisibility(View.GONE) ;
				}else{
					reviewLabRel.setVisibility(View.VISIBLE) ;
					reviewLabTextView.setText(label) ;
				}
			
			}
		return view;
	}
	
	private class ViewHolder {

		
	    public TextView reviewLabTextView ;
	}

}
