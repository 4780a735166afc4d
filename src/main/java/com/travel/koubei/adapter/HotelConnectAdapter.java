/*
 * Renders one editable guest card per room from a list of ConnectBean and writes edits straight
 * back into those beans. Name fields sync through text watchers. Adult count, child count and bed
 * type are picked from WheelDialog instances built once in the constructor. A click listener
 * records the tapped TextView and its bean in shared fields, and the dialog's OK callback later
 * writes the chosen value into both, so a click must come before an OK. The caller sets the person
 * limit and the bed-type list before rows are shown.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.ConnectBean;
import com.travel.koubei.bean.RoomsBean;
import com.travel.koubei.dialog.WheelDialog;

import java.util.List;

public class HotelConnectAdapter extends CusAdapter<ConnectBean> {

	private int maxPersonNum;
	/**
	 * When true, getView disables the adult and child pickers; rows bound while it is false are
	 * left as they are.
	 */
	private boolean enable = false;

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public HotelConnectAdapter(Context context, List<ConnectBean> data) {
		super(context, data);
		initPersonNumDialog(context);
		initBedTypeDialog(context);
	}

	private WheelDialog adultDialog;
	private WheelDialog childDialog;
	/**
	 * selectedBean, selectedTextView and tvBadId are shared by the three dialogs: the click
	 * listeners fill them and the OK listeners read them.
	 */
	private ConnectBean selectedBean;
	private TextView selectedTextView;
	private TextView tvBadId;
	private WheelDialog bedTypeDialog;

	private  View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectedTextView = (TextView) v;
			selectedBean = (ConnectBean) v.getTag();
			if(v.getId() == R.id.adult){
				// The shown count is parsed as an int to preset the wheel, so the view's text must
				// be a plain number such as "2".
				adultDialog.setOpenItem(Integer.parseInt(selectedTextView.getText().toString()));
				adultDialog.show();
			}else if(v.getId() == R.id.child){
				childDialog.setOpenItem(Integer.parseInt(selectedTextView.getText().toString()));
				childDialog.show();
			}
		}
	};
	
	private View.OnClickListener onBedClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			selectedTextView = (TextView) v;
			// The bed view carries two tags set in getView: the bean under tag_value_2 and the
			// hidden id TextView under tag_value.
			selectedBean = (ConnectBean) v.getTag(R.id.tag_value_2);
			tvBadId = (TextView) selectedTextView.getTag(R.id.tag_value);
			bedTypeDialog.show();
		}
	};

	private void initBedTypeDialog(Context context) {
		WheelAdapter adapter = new WheelAdapter() {

			@Override
			public int getMaximumLength() {
				return 40;
			}

			@Override
			public int getItemsCount() {
				return bedTypesList != null ? bedTypesList.size() : 0;
			}

			@Override
			public String getItem(int index) {
				return bedTypesList != null && bedTypesList.size() > 0 ? bedTypesList.get(index).getBedTypeName() : null;
			}
		};
		bedTypeDialog = new WheelDialog(context);
		bedTypeDialog.setTitle(mContext.getString(R.string.hotel_bed_choice));
		bedTypeDialog.setWheelAdapter(adapter);
		bedTypeDialog.setOnOkClickListener(new WheelDialog.OnOkClickListener() {
			
			@Override
			public void onOkClick(int position, String item) {
				selectedTextView.setText(item);
				selectedBean.setBadType(item);
				// position indexes the same bedTypesList the wheel adapter reads, so the name and
				// id stored in the bean belong to the same bed type.
				String id=bedTypesList.get(position).getBedTypeId();
				tvBadId.setText(id);
				selectedBean.setBadTypeId(id);
			}
		});
	}

	private void initPersonNumDialog(Context context) {
		WheelAdapter adapter = new WheelAdapter() {

			@Override
			public int getMaximumLength() {
				return 30;
			}

			@Override
			public int getItemsCount() {
				// The wheel lists 0 through maxPersonNum, so a limit of 4 gives five items, "0" to
				// "4"; before setMaxPersonNum is called the limit is 0 and only "0" is offered.
				return maxPersonNum + 1;
			}

			@Override
			public String getItem(int index) {
				return index + "";
			}
		};
		WheelDialog.OnOkClickListener listener = new WheelDialog.OnOkClickListener() {

			@Override
			public void onOkClick(int position, String item) {
				selectedTextView.setText(item);
				// One listener serves both dialogs, so the tapped view's id decides whether the
				// child or the adult count is stored.
				if(selectedTextView.getId() == R.id.child){
					selectedBean.setChildNum(item);
				}else if(selectedTextView.getId() == R.id.adult){
					selectedBean.setAdaltNum(item);
				}
			}
		};
		adultDialog = new WheelDialog(context);
		adultDialog.setTitle(mContext.getString(R.string.hotel_adults_in_num));
		adultDialog.setWheelAdapter(adapter);
		adultDialog.setOnOkClickListener(listener);

		childDialog = new WheelDialog(context);
		childDialog.setTitle(mContext.getString(R.string.hotel_child_in_num));
		childDialog.setWheelAdapter(adapter);
		childDialog.setOnOkClickListener(listener);
	}

	public void setMaxPersonNum(int maxPersonNum) {
		// A limit of 0 falls back to 4.
		this.maxPersonNum = maxPersonNum == 0 ? 4 : maxPersonNum;
	}

	private List<RoomsBean.RoomsEntity.BedTypesEntity> bedTypesList;
	
	public void setBedTypesList(List<RoomsBean.RoomsEntity.BedTypesEntity> bedTypesList) {
		this.bedTypesList = bedTypesList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConnectBean connectBean = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_hotel_order_fill_in_connect, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The bean is assigned before the texts are set because setText fires the row's text
		// watchers, which write into holder.bean. In this order the values land in the bean being
		// bound, not in the row's previous bean.
		holder.bean = connectBean;
		holder.firstName.setText(connectBean.getFirstName());
		holder.lastName.setText(connectBean.getLastName());
		holder.adult.setText(connectBean.getAdaltNum());
		holder.child.setText(connectBean.getChildNum());

		holder.adult.setTag(connectBean);
		holder.adult.setOnClickListener(onClickListener);
		holder.child.setTag(connectBean);
		holder.child.setOnClickListener(onClickListener);
		holder.badType.setText(connectBean.getBadType());
		holder.badType.setTag(R.id.tag_value, holder.badtypeId);
		holder.badType.setTag(R.id.tag_value_2, connectBean);
		holder.badtypeId.setText(connectBean.getBadTypeId());
		// Bed picking is offered only with two or more types. Otherwise the arrow is hidden,
		// clicks are cleared and a fixed string replaces the text, while the bean's bed type stays
		// as it was.
		if (null != bedTypesList && bedTypesList.size() > 1) {
			holder.bedArrow.setVisibility(View.VISIBLE);
			holder.badType.setOnClickListener(onBedClickListener);
		} else {
			holder.bedArrow.setVisibility(View.GONE);
			holder.badType.setOnClickListener(null);
			holder.badType.setText(mContext.getString(R.string.dialog_no_tips));
		}
		// The first card has no room label; position 1 reads as room "2", and so on.
		if (position == 0) {
			holder.roomNo.setVisibility(View.GONE);
		} else {
			holder.roomNo.setVisibility(View.VISIBLE);
			holder.roomNo.setText(mContext.getString(R.string.hotel_rooms_2, (position + 1) + ""));
		}
		if(enable){
			holder.adult.setEnabled(false);
			holder.child.setEnabled(false);
		}
		return convertView;
	}
	
	class ViewHolder{
		EditText firstName;
		EditText lastName;
		ConnectBean bean;
		TextView roomNo;
		TextView adult;
		TextView child;
		TextView badType;
		TextView badtypeId;
		ImageView bedArrow;

		/**
		 * The watchers are attached once per inflated view and write to whatever bean is currently
		 * in the holder, so recycled rows keep updating the bean they show.
		 */
		ViewHolder(View v){
			firstName = (EditText) v.findViewById(R.id.first_name);
			lastName = (EditText) v.findViewById(R.id.last_name);
			firstName.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (bean != null) {
						bean.setFirstName(s.toString());
					}
				}
			});
			lastName.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (bean != null) {
						bean.setLastName(s.toString());
					}
				}
			});
			roomNo = (TextView) v.findViewById(R.id.room_no);
			adult = (TextView)v.findViewById(R.id.adult);
			child = (TextView)v.findViewById(R.id.child);
			badType = (TextView) v.findViewById(R.id.bad_type);
			badtypeId = (TextView) v.findViewById(R.id.badtype_id);
			bedArrow = (ImageView) v.findViewById(R.id.bed_arrow);
		}
	}

}
