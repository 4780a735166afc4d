/*
 * Shows voice-translation pairs, each row holding source text, translated text and a play icon.
 * The row whose position equals checkId shows a looping frame animation in place of the static
 * icon, and the activity picks that row through setCheckItem. Tapping the static icon asks the
 * activity to play that row. Tapping either text opens VoiceSpeakActivity with the row's data.
 * Long-pressing either text opens a small popup that copies that text to the clipboard.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.activity.tools.VoiceSpeakActivity;
import com.travel.koubei.activity.VoiceTranslateActivity;
import com.travel.koubei.service.entity.VoiceTranslateEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EventManager;

import java.util.List;

public class VoiceTranslateAdapter extends BaseAdapter {
	private List<VoiceTranslateEntity> translateLists; //数据源
	
	/**
	 * Serves as context for inflation, system services, toasts and starting activities, and
	 * receives the playback callback.
	 */
	private VoiceTranslateActivity activity;
	
	/**
	 * Holds the last animation started by getView; it is replaced each time the checked row is
	 * bound.
	 */
	private AnimationDrawable placeAnimaition;
	
	/**
	 * 正在播放动画的条目位置
	 */
	private int checkId = -1;
	
	
	public VoiceTranslateAdapter(VoiceTranslateActivity activity,List<VoiceTranslateEntity> translateLists) {
		this.translateLists = translateLists;
		this.activity = activity;
	}
	
	/**
	 * Marks the row that animates when it is next bound; the initial value -1 matches no position.
	 * getView only reads it, so rows already on screen change only when they are rebound.
	 */
	public void setCheckItem(int position){
		this.checkId = position;
	}

	public List<VoiceTranslateEntity> getDataSource() {
		return translateLists;
	}

	public void setDataSource(List<VoiceTranslateEntity> dataList) {
		translateLists = dataList;
	}
	
	
	@Override
	public int getCount() {
		return translateLists.size();
	}


	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		VoiceTranslateEntity entity = translateLists.get(position);
		
		// Same holder pattern as the language list: the tag is set only on fresh inflation, and
		// the views are looked up on every bind.
		ViewHolder holder = new ViewHolder();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.voice_translate_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.toImageView = (ImageView) convertView.findViewById(R.id.toImageView);
		holder.toNormalImageView = (ImageView) convertView.findViewById(R.id.toNormalImageView);
		holder.fromTextView = (TextView) convertView.findViewById(R.id.fromTextView);
		holder.toTextView = (TextView) convertView.findViewById(R.id.toTextView);
		

		holder.fromTextView.setText(entity.getFrom());
		holder.toTextView.setText(entity.getTo());
		
		// The background is reset on every bind so that the AnimationDrawable cast below holds for
		// recycled rows too.
		holder.toImageView.setBackgroundResource(R.drawable.voice_anim);
		
		/**
		 * 对于相同的Adapter，只有最新的利用动画播放
		 */
		if(position == checkId){
			// Only the checked row swaps to the animated view; setOneShot(false) keeps its frames
			// looping.
			holder.toImageView.setVisibility(View.VISIBLE);
			holder.toNormalImageView.setVisibility(View.GONE);
			placeAnimaition = (AnimationDrawable) holder.toImageView.getBackground();  
			   //true代表执行一次后就停止，默认值是false（循环播放）  
			placeAnimaition.setOneShot(false);
			placeAnimaition.start();
		}else{
			   // Other rows show the static icon, which also undoes a recycled row's earlier
			   // animated state.
			   holder.toImageView.setVisibility(View.GONE);
			   holder.toNormalImageView.setVisibility(View.VISIBLE);
		}
		
		
		holder.toNormalImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs a translate_read event before asking the activity to play this row's
				// position.
				EventManager.getInstance().onEvent(activity, "translate_read");
				activity.startSpeechToText(position);
			}
		});
		
		
		// Final copies for the listeners; each long press copies text from its own view.
		final View toTextView = holder.toTextView;
		final View fromTextView = holder.fromTextView;
		
		holder.toTextView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopupWindow(toTextView);
				// Returning true consumes the long press, so the click listener on the same view
				// does not also fire.
				return true;
			}
		});
		
		holder.toTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToDetailActivity(position);
			}
		});
		
		
		holder.fromTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToDetailActivity(position);
			}
		});
		
		holder.fromTextView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopupWindow(fromTextView);
				return true;
			}
		});
		
		return convertView;
	}
	/**      
	 * 弹出框，复制文本
	 */  
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void showPopupWindow(final View view) {  
		// Inflates copy_menu_view into a wrap-content popup. Tapping the popup copies the given
		// view's trimmed text, dismisses the popup and shows a toast. The view must be a TextView,
		// because the listener casts it.
		LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final View menuView = mLayoutInflater.inflate(R.layout.copy_menu_view, null);
		final PopupWindow popupWindow = new PopupWindow(menuView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, so a touch outside the popup can close it.
		popupWindow.setFocusable(true);  
		popupWindow.setOutsideTouchable(true);  
		popupWindow.update();  
		//设置它的背景  
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		menuView.setOnClickListener(new View.OnClickListener() {  
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {  
				ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				TextView tView = (TextView) view;  
				// 将文本内容放到系统剪贴板里。
				cmb.setText(tView.getText().toString().trim());
				popupWindow.dismiss();
				Toast.makeText(activity, R.string.save_to_clipboard, Toast.LENGTH_SHORT).show();
			}  
		});
		
		// Places the popup 20 dip right of and 40 dip above the view's top-left screen corner.
		// Example: if dip2px maps those to 40 and 80 px, a text at (100, 500) gets the popup at
		// (140, 420).
		int[] location = new int[2];
		// 获取view在整个屏幕中的位置
		view.getLocationOnScreen(location);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + DensityUtil.dip2px(activity, 20), location[1] - DensityUtil.dip2px(activity, 40));
	}

	/**
	 * 跳转到详细界面
	 */
	private void jumpToDetailActivity(int i){
		// i + 1 <= size means i < size, so a position past the end of a shrunken list opens
		// nothing.
		if(i+1 <= translateLists.size()){
			 String content = translateLists.get(i).getTo();
		     String toText = translateLists.get(i).getToText();
			 Intent intent = new Intent();
			 // content carries the translated text from getTo, and toText carries the entity's
			 // getToText value.
			 intent.putExtra("content", content);
			 intent.putExtra("toText", toText);
			 intent.setClass(activity, VoiceSpeakActivity.class);
			//开启Activity
			 activity.startActivity(intent);	
		}
	}
	
	/**
	 * Views of one row, fetched again on every getView call.
	 */
	private class ViewHolder {
		public ImageView toImageView;
		public ImageView toNormalImageView;
		public TextView fromTextView;
		public TextView toTextView;
	}
}
