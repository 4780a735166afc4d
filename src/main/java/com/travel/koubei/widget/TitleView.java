/*
 * Wraps the template_title layout as a reusable header: the constructor inflates it into this
 * FrameLayout, keeps references to the title, the left image and cancel-text buttons, a right text
 * button and two right image buttons, then applies the TitleView attributes. Callers then adjust
 * it through setters that each return this, so calls can be chained. Both left buttons share one
 * listener field and finish the hosting Activity when it is null. The right text button and the
 * first right image button are toggled against each other by their setters, while the second image
 * slot is shown independently.
 */
package com.travel.koubei.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;

/**
 * 公共标题
 * 
 */
public class TitleView extends FrameLayout
{
	/**
	 * Read when a left button is clicked, not when it is assigned, so changing it affects both
	 * left views at once.
	 */
	private View.OnClickListener mOnLeftButtonClickListener;
	/**
	 * Kept in fields so the two wrappers built by setSwitchButton can hand control to each other;
	 * each one reads the other's field at click time.
	 */
	private View.OnClickListener newBackListener;
	private View.OnClickListener newFrontListener;

	public LinearLayout mLeftLinear;

	public LinearLayout mRightTextLinear;
	public LinearLayout mRightLinear;
	public LinearLayout mRightLinear2;

	public ImageView mRightImg;
	public ImageView mLeftImg;
	public ImageView mRightImg2;
	public TextView mRightText;
	public TextView mTitle;

	public View mLeftCancelText;

	private View mBottomLine;

	private Resources res;

	public interface IBackListener {
		void backListener();
	};

	// 左边按钮时间的监听器
	public static interface OnLeftButtonClickListener
	{
		void onClick(View v);
	}

	// 右边按钮事件的监听器
	public static interface OnRightButtonClickListener
	{
		void onClick(View v);
	}

	/**
	 * The delegated three-argument constructor runs first, so res is still null during inflation,
	 * and that code uses getResources() instead.
	 */
	public TitleView(final Context context)
	{
		this(context, null);
		res = context.getResources();
	}

	public TitleView(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		res = context.getResources();
	}

	@SuppressWarnings("deprecation")
	public TitleView(final Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this view itself, so the lookups below search
		// the inflated children.
		View view = inflater.inflate(R.layout.template_title, this, true);

		mRightImg = (ImageView) view.findViewById(R.id.right_img);
		mLeftImg = (ImageView) view.findViewById(R.id.left_img);
		mRightImg2 = (ImageView) view.findViewById(R.id.right_img_2);

		mBottomLine = view.findViewById(R.id.bottomLine);

		mLeftLinear = (LinearLayout) view.findViewById(R.id.title_left_image_btn);
		mLeftCancelText = view.findViewById(R.id.title_left_text_btn);
		// The fallback casts the context to Activity without a check, so it relies on the view
		// living in an Activity.
		mLeftLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnLeftButtonClickListener != null) {
					mOnLeftButtonClickListener.onClick(v);
				}
				else {
					((Activity)context).finish();
				}
			}
		});
		mLeftCancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnLeftButtonClickListener != null) {
					mOnLeftButtonClickListener.onClick(v);
				}
				else {
					((Activity)context).finish();
				}
			}
		});
		mRightText = (TextView) view.findViewById(R.id.title_right_btn);

		mRightTextLinear = (LinearLayout) view.findViewById(R.id.title_right_text_btn);
		mRightLinear = (LinearLayout) view.findViewById(R.id.title_right_image_btn);
		mRightLinear2 = (LinearLayout) view.findViewById(R.id.title_right_image_btn_2);
		mTitle = (TextView) view.findViewById(R.id.title_text);

		TypedArray attr = context.obtainStyledAttributes(attrs,
				R.styleable.TitleView, 0, 0);
		String title = attr.getString(R.styleable.TitleView_tv_title);
		// A null or empty tv_title leaves the title text from the layout untouched.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}

		// The default is opaque white, so without the attribute the background is white and not
		// left unset.
		int bgColor = attr.getColor(R.styleable.TitleView_tv_backgroundColor, Color.WHITE);
		this.setBackgroundColor(bgColor);
		// Compared as color ints, so only a background equal to the value of R.color.transparent
		// also clears the three image-button containers; the right text container is left as it
		// is.
		int transparent = getResources().getColor(R.color.transparent);
		if (bgColor == transparent) {
			mLeftLinear.setBackgroundColor(transparent);
			mRightLinear.setBackgroundColor(transparent);
			mRightLinear2.setBackgroundColor(transparent);
		}

		int titleColor = attr.getColor(R.styleable.TitleView_tv_titleColor,
				getResources().getColor(R.color.title));
		mTitle.setTextColor(titleColor);

		// Defaults to true, so only an explicit false hides the line, and then with INVISIBLE,
		// which keeps its space.
		boolean isShowBottomLine = attr.getBoolean(R.styleable.TitleView_tv_showBottomLine, true);
		if (!isShowBottomLine) {
			hideBottomLine();
		}

		boolean isShowCancelText = attr.getBoolean(R.styleable.TitleView_tv_showCancelText, false);
		if (isShowCancelText) {
			// INVISIBLE rather than GONE keeps the image button's space while the cancel text is
			// shown.
			mLeftLinear.setVisibility(View.INVISIBLE);
			mLeftCancelText.setVisibility(View.VISIBLE);
		}
		boolean isShowHome = attr.getBoolean(R.styleable.TitleView_tv_showHome, false);
		if (isShowHome) {
			// The home button uses the right image slot. A right image given in tv_rightImage is
			// applied later and replaces the home icon, but the home click handler remains.
			setHome((Activity)context);
		}
		// getResourceId returns 0 when the attribute is absent, and 0 is never a valid resource
		// id, so it marks "not set" for all three images.
		int imageId = attr.getResourceId(R.styleable.TitleView_tv_leftImage, 0);
		if (imageId != 0) {
			mLeftLinear.setVisibility(View.VISIBLE);
			mLeftImg.setVisibility(View.VISIBLE);
			mLeftImg.setImageResource(imageId);
		}
		imageId = attr.getResourceId(R.styleable.TitleView_tv_rightImage, 0);
		if (imageId != 0) {
			mRightLinear.setVisibility(View.VISIBLE);
			mRightImg.setVisibility(View.VISIBLE);
			mRightImg.setImageResource(imageId);
		}
		imageId = attr.getResourceId(R.styleable.TitleView_tv_rightImage2, 0);
		if (imageId != 0) {
			mRightLinear2.setVisibility(View.VISIBLE);
			mRightImg2.setVisibility(View.VISIBLE);
			mRightImg2.setImageResource(imageId);
		}
		// Reuses the title variable to hold the right text, which is read from tv_rightText.
		title = attr.getString(R.styleable.TitleView_tv_rightText);
		if (!TextUtils.isEmpty(title)) {
			mRightTextLinear.setVisibility(View.VISIBLE);
			mRightText.setVisibility(View.VISIBLE);
			mRightText.setText(title);
		}
		attr.recycle();
	}

	// 隐藏底部线
	public TitleView hideBottomLine() {
		mBottomLine.setVisibility(View.INVISIBLE);
		return this;
	}

	// 设置标题
	public TitleView setTitleName(String text) {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(text);
		return this;
	}

	// 设置标题
	public TitleView setTitleName(int stringID) {
		// Relies on res, which only the one- and two-argument constructors assign.
		setTitleName(res.getString(stringID));
		return this;
	}

	// 设置标题左侧按钮事件
	public TitleView setTitleLeftImageButton(int imgID,
			android.view.View.OnClickListener listener) {
		// The listener replaces the shared field, so it also answers clicks on the cancel-text
		// button.
		mLeftImg.setImageResource(imgID);
		mLeftLinear.setVisibility(View.VISIBLE);
		mOnLeftButtonClickListener = listener;
		return this;
	}

	// 设置标题左侧按钮事件
	public TitleView setTitleLeftButtonListener(
			android.view.View.OnClickListener listener) {
		mOnLeftButtonClickListener = listener;
		return this;
	}

	// 设置右侧文字按钮
	public TitleView setTitleRightTextButton(String text,
			android.view.View.OnClickListener listener) {
		// Showing text hides the first image container but leaves the second one as it is; the
		// listener goes on the container, not on the TextView.
		mRightTextLinear.setVisibility(View.VISIBLE);
		mRightText.setText(text);
		mRightTextLinear.setOnClickListener(listener);
		mRightLinear.setVisibility(View.GONE);
		return this;
	}

	// 设置右侧按钮事件
	public TitleView setTitleRightTextButton(int stringID,
			android.view.View.OnClickListener listener) {
		setTitleRightTextButton(res.getString(stringID), listener);
		return this;
	}
	
	public TitleView setTitleRightText(String text) {
		// Changes only the text; visibility and listener stay as they are.
		mRightText.setText(text);
		return this;
	}

	// 设置右侧图片按钮事件
	public TitleView setTitleRightImageButton(int imageResId,
			View.OnClickListener listener) {
		mRightTextLinear.setVisibility(View.GONE);
		mRightLinear.setVisibility(View.VISIBLE);
		mRightImg.setVisibility(View.VISIBLE);
		// An id of 0 keeps whatever image is already shown, so the call then only shows the slot
		// and rewires its listener.
		if (imageResId != 0) {
			mRightImg.setImageResource(imageResId);
		}
		mRightLinear.setOnClickListener(listener);
		return this;
	}

	// 设置右侧图片按钮事件
	public TitleView setTitleRightImageButton2(int imageResId,
			View.OnClickListener listener) {
		mRightTextLinear.setVisibility(View.GONE);
		// Only the container is made visible; mRightImg2 keeps its own visibility, unlike the
		// first slot, where the image is shown as well.
		mRightLinear2.setVisibility(View.VISIBLE);
		if (imageResId != 0) {
			mRightImg2.setImageResource(imageResId);
		}
		mRightLinear2.setOnClickListener(listener);
		return this;
	}

	// 删除标题左侧按钮事件
	public TitleView removeTitleLeftButton() {
		mLeftLinear.setVisibility(View.GONE);
		// Also clears the listener, so showing the button again falls back to finishing the
		// Activity, whereas hiddenTitleLeftButton keeps the listener.
		mOnLeftButtonClickListener = null;
		return this;
	}

	// 隐藏标题左侧按钮事件
	public TitleView hiddenTitleLeftButton() {
		mLeftLinear.setVisibility(View.GONE);
		return this;
	}

	// 显示标题左侧按钮事件 ,只是显示,点击事件已设置好
	public TitleView showTitleLeftButton() {
		mLeftLinear.setVisibility(View.VISIBLE);
		return this;
	}

	/** 隐藏右侧的文字按钮 */
	public TitleView hiddenTitleRightTextButton() {
		mRightTextLinear.setVisibility(View.GONE);
		return this;
	}

	/** 显示右侧的文字按钮 */
	public TitleView showTitleRightTextButton() {
		mRightTextLinear.setVisibility(View.VISIBLE);
		return this;
	}

	/** 隐藏右侧的按钮 */
	public TitleView hiddenTitleRightButton() {
		// Hides the text container and the first image container; the second image container stays
		// as it is.
		mRightTextLinear.setVisibility(View.GONE);
		mRightLinear.setVisibility(View.GONE);
		return this;
	}

	/** 显示右侧的按钮 */
	public TitleView showTitleRightButton() {
		mRightLinear.setVisibility(View.VISIBLE);
		return this;
	}

	/** 修改背景 */
	public TitleView setBackground(int resId) {
		// Takes an int, so it is an overload, not an override of View.setBackground. It applies
		// the same resource to the root and to all four button containers.
		this.setBackgroundResource(resId);
		mLeftLinear.setBackgroundResource(resId);
		mRightLinear.setBackgroundResource(resId);
		mRightLinear2.setBackgroundResource(resId);
		mRightTextLinear.setBackgroundResource(resId);
		return this;
	}

	/** 设置标题的颜色 */
	public TitleView setTitleColor(int resId) {
		// The argument goes straight to setTextColor, so it must be a color value such as
		// 0xFF434343, not a color resource id.
		mTitle.setTextColor(resId);
		return this;
	}

	/** 设置标题的颜色 */
	public TitleView setTitleColor(String color) {
		// parseColor accepts forms like "#434343" and throws IllegalArgumentException for text it
		// cannot parse.
		mTitle.setTextColor(Color.parseColor(color));
		return this;
	}

	/**
	 * 
	 * @param frontImgId
	 *            正面按钮的图片id
	 * @param frontListener
	 *            正面按钮点击事件
	 * @param backImgId
	 *            反面按钮的图片id
	 * @param backListener
	 *            反面按钮点击事件
	 */
	public TitleView setSwitchButton(final int frontImgId,
			final View.OnClickListener frontListener,
			final int backImgId,
			final View.OnClickListener backListener) {
		// Example: with front image A and back image B, the first click runs frontListener, then
		// shows B wired to newBackListener. The next click runs backListener and restores A with
		// newFrontListener, and the clicks alternate from then on.
		newFrontListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				frontListener.onClick(v);
				setTitleRightImageButton(backImgId, newBackListener);
			}
		};

		newBackListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				backListener.onClick(v);
				setTitleRightImageButton(frontImgId, newFrontListener);
			}
		};

		return setTitleRightImageButton(frontImgId, newFrontListener);
	}
	
	/**
	 * 此方法会无条件返回到主页
	 */
	public TitleView setHome(final Activity context)
	{
		// Goes through setTitleRightImageButton, so showing the home icon also hides the right
		// text button.
		return setTitleRightImageButton(R.drawable.icon_home_green, new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, TravelActivity.class));
			}
		});
	}
}
