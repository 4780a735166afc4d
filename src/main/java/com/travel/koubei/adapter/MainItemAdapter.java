/*
 * Fills a grid of module entries, each an image with a label taken from MainItemBean, and forwards
 * image taps to an optional OnClick callback.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.MainItemBean;

import java.util.List;

public class MainItemAdapter extends CusAdapter<MainItemBean> {
	private OnClick onClick;
	private View.OnClickListener onClickListener;

	public MainItemAdapter(Context context, List<MainItemBean> data,int page) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_scan_gridview_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A single listener is built on the first bind and shared by all rows; it reads the module
		// type back from each image's tag.
		if(onClickListener == null) {
			onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int moduleType = (int) v.getTag(R.id.tag_position);
					// Taps made before setOnClick is called are ignored.
					if (onClick != null){
						onClick.imageClick(moduleType);
					}
				}
			}
			;
		}
		// The tag holds the item's string resource id, and that id is what imageClick receives as
		// moduleType.
		holder.image.setTag(R.id.tag_position, getItem(position).getStringRes());
		holder.image.setOnClickListener(onClickListener);
		holder.image.setBackgroundResource(getItem(position).getImageRes());
		holder.text.setText(getItem(position).getStringRes());
		return convertView;
	}

	public void setOnClick(OnClick onClick) {
		this.onClick = onClick;
	}

	public interface OnClick{
		void imageClick(int moduleType);
	}
	class ViewHolder {
		ImageView image;
		TextView text;

		public ViewHolder(View v){
            image = (ImageView) v.findViewById(R.id.mainattractionImagebutton);
            text = (TextView) v.findViewById(R.id.attractionPlaceName);
		}
	}
}
