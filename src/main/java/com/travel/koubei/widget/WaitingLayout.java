/*
 * Overlay that switches between a loading animation, a no-network view with retry, and a no-data
 * message, or hides itself once data has loaded. Each public state method sets this view's
 * visibility and that of its inflated children, and starts or stops the shared frame animation.
 * The no-network view forwards taps to onRestartListener.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;

public class WaitingLayout extends RelativeLayout {

	/**
	 * 开始加载时的背景色
	 */
	private int preColor;

	/**
	 * 加载过后的背景色
	 */
	private int postColor;

	private ImageView imageView;

	private AnimationDrawable animation;

	private View parent;

	private RelativeLayout firstLayout;

	private TextView noData;

	private View noWifi;

	private OnRestartListener onRestartListener;

	public WaitingLayout(Context context, AttributeSet attr) {
		super(context, attr);

		// With attachToRoot true, inflate returns this view itself, so parent is the root that
		// later gets the white background.
		parent = LayoutInflater.from(context).inflate(R.layout.waiting_layout, this, true);

		firstLayout = (RelativeLayout) parent.findViewById(R.id.loading_layout);

		// Consuming every touch keeps taps from reaching views underneath the loading overlay.
		firstLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		imageView = (ImageView) parent.findViewById(R.id.loading_view);
		imageView.setBackgroundResource(R.drawable.process_anim);
		// The frame animation is read from the background just set, so the state methods all start
		// and stop the process_anim drawable.
		animation = (AnimationDrawable) imageView.getBackground();

		noWifi = parent.findViewById(R.id.base_nowifi);
		noData = (TextView) parent.findViewById(R.id.base_nodata);

		preColor = context.getResources().getColor(R.color.rental_company_background);
		postColor = context.getResources().getColor(R.color.hotel_gray_bac);

		//重新尝试加载
		noWifi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRestartListener != null) {
					onRestartListener.onRestart();
				}
			}
		});
	}

	/**
	 * 刚开始加载
	 */
	public void startLoading() {
		// Unlike postLoading, this leaves the no-network and no-data views as they are.
		setVisibility(VISIBLE);
		firstLayout.setVisibility(VISIBLE);
		firstLayout.setBackgroundColor(preColor);
		animation.start();
	}

	/**
	 * 加载成功
	 */
	public void successfulLoading() {
		if (animation != null) {
			animation.stop();
		}
		// Hides the whole overlay, including any error view.
		setVisibility(GONE);
	}

	/**
	 * 再次加载（加载失败，重试）
	 */
	public void postLoading() {
		setVisibility(VISIBLE);
		firstLayout.setVisibility(VISIBLE);
		firstLayout.setBackgroundColor(postColor);
		animation.start();
		noWifi.setVisibility(GONE);
		noData.setVisibility(GONE);
	}

	/**
	 * 显示没有网络连接
	 */
	public void showNoWifi() {
		setVisibility(VISIBLE);
		if (animation != null) {
			animation.stop();
		}
		firstLayout.setVisibility(GONE);
		// The loading layout is hidden, so the root gets a white background behind the message.
		parent.setBackgroundColor(Color.WHITE);
		noWifi.setVisibility(VISIBLE);
		noData.setVisibility(GONE);
	}

	/**
	 * 显示没有数据
	 */
	public void showNoData() {
		setVisibility(VISIBLE);
		if (animation != null) {
			animation.stop();
		}
		firstLayout.setVisibility(GONE);
		parent.setBackgroundColor(Color.WHITE);
		noWifi.setVisibility(GONE);
		noData.setVisibility(VISIBLE);
	}

	public interface OnRestartListener {
		void onRestart();
	}

	/**
	 * 设置重新加载监听器
	 *
	 * @param onRestartListener
	 */
	public void setOnRestartListener(OnRestartListener onRestartListener) {
		this.onRestartListener = onRestartListener;
	}

	/**
	 * 设置加载成功的颜色
	 *
	 * @param colorId 颜色资源id
	 */
	public void setPostColor(int colorId) {
		// Takes a colour resource id, not a colour value. It applies from the next postLoading
		// call.
		postColor = getResources().getColor(colorId);
	}

	/**
	 * 设置没有数据的提示
	 *
	 * @param text
	 */
	public void setNoDataText(String text) {
		noData.setText(text);
	}
}
