/*
 * Single-choice list of land types that keeps a separate selected position for take mode and back
 * mode. isTake decides which of the two getCheckItem reads and setCheckItem writes. A tap stores
 * the row position taken from the view tag, repaints the rows so the chosen one turns green, and
 * reports that item's count to the listener.
 */
package com.travel.koubei.adapter.recycler;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.rental.LandTypeBean;

public class ChoosePlaceTypeAdapter extends RecyclerViewAdapter<LandTypeBean> {
	private final String CHECKED_COLOR = "#3AD2A2";
	private final String UNCHECKED_COLOR = "#434343";

	private int lastCheckItem;
	private int takePosition = 0;
	private int backPosition = 0;
	private boolean isTake = true;

	/**
	 * Saves the active mode's previous selection in lastCheckItem, then stores the new one and
	 * redraws every row.
	 */
	public void setCheckItem(int checkItem) {
		if(isTake){
			lastCheckItem = takePosition;
			takePosition = checkItem;
		} else {
			lastCheckItem = backPosition;
			backPosition = checkItem;
		}
		notifyDataSetChanged();
	}

	/**
	 * Switching mode redraws the rows so the highlight follows the other mode's stored position.
	 */
	public void setTake(boolean isTake) {
		this.isTake = isTake;
		notifyDataSetChanged();
	}
	public int getCheckItem() {
		return isTake?takePosition:backPosition;
	}
	
	public ChoosePlaceTypeAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.item_rental_choose_place_left);
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the row position, set in fillData, so this selects the tapped row.
				setCheckItem((Integer)v.getTag());
				notifyDataSetChanged();
				// getCheckItem now returns the position just stored, so the listener receives the
				// count of the tapped type.
				if(onTypeCheckListner!=null)
					onTypeCheckListner.onTypeCheck(getItem(getCheckItem()).getCount());				
			}
		};
	}

	@Override
	protected void fillData(ViewHolderHelper setter, int position,
			LandTypeBean entity) {
		TextView tvType = (TextView) setter.getConvertView();
		tvType.setText(entity.getType());

		// Only the row whose position equals the active mode's selection is drawn in the checked
		// color.
		if (position == getCheckItem())
			tvType.setTextColor(Color.parseColor(CHECKED_COLOR));
		else
			tvType.setTextColor(Color.parseColor(UNCHECKED_COLOR));

		tvType.setTag(position);
		tvType.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener;

	public void setOnTypeCheckListener(OnTypeCheckListner onTypeCheckListner) {
		this.onTypeCheckListner = onTypeCheckListner;
	}

	private OnTypeCheckListner onTypeCheckListner;

	public interface OnTypeCheckListner {
		public void onTypeCheck(int checkItem);
	}

}
