/*
 * Builds a 48dp title bar in code from XML attributes: init reads the Title_bar styleable into
 * fields, then adds a centered title TextView, a left back ImageView, an optional right view and
 * an optional bottom divider. The right view is an ImageView when showRightImage or toMainTab is
 * set, a TextView when only showRightText is set, and otherwise absent until setRightText adds a
 * text one. Clicks go to the OnTitleBarClickListener when one is set. Without it, the left button
 * finishes the hosting Activity. When toMainTab is set, the right button opens TravelActivity
 * regardless of the listener.
 */
package com.travel.koubei.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.utils.DensityUtil;

public class TitleBar extends RelativeLayout {
    private ImageView backView;
    private View rightView;
    private Context mContext;
    private boolean toMainTab;
    private RelativeLayout.LayoutParams leftParams, rightParams, titleParams;
    /**
     * Read at click time rather than captured, so a listener set after inflation still takes
     * effect. When it is null, the left button finishes the Activity and the right button does
     * nothing unless toMainTab is set.
     */
    public OnTitleBarClickListener listener;
    private String title;
    private String rightText;
    private float titleTextSize;
    private float rightTextSize;
    private int titleTextColor;
    private int rightTextColor;
    private boolean needBottomLine;
    private TextView titleTv;
    private Drawable leftImage;
    private Drawable rightImage;
    private Drawable leftBackground;
    private Drawable rightBackground;
    /**
     * Both flags are set only from XML and default to false, so a bar built from XML has no right
     * view unless one of them or toMainTab is true.
     */
    private boolean showRightImage = false;
    private boolean showRightText = false;

    public interface OnTitleBarClickListener {
        void leftClick();

        void rightClick();
    }

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;

        // Every attribute is read before recycle, because the TypedArray must not be used once it
        // has been returned for reuse.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Title_bar);
        leftBackground = typedArray.getDrawable(R.styleable.Title_bar_tb_leftBackground);
        rightBackground = typedArray.getDrawable(R.styleable.Title_bar_tb_rightBackground);
        showRightImage = typedArray.getBoolean(R.styleable.Title_bar_tb_showRightImage, false);
        showRightText = typedArray.getBoolean(R.styleable.Title_bar_tb_showRightText, false);
        leftImage = typedArray.getDrawable(R.styleable.Title_bar_tb_leftImage);
        rightImage = typedArray.getDrawable(R.styleable.Title_bar_tb_rightImage);
        toMainTab = typedArray.getBoolean(R.styleable.Title_bar_tb_toMainTab, false);
        title = typedArray.getString(R.styleable.Title_bar_tb_title);
        // Sizes are kept in sp for setTextSize, so an XML dimension is converted from pixels
        // back to sp; the default of 18 is already in sp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // For example, an XML size of 20sp with scaledDensity 2 gives getDimension 40px, and 40 /
        // 2 restores 20 for setTextSize.
        titleTextSize = typedArray.hasValue(R.styleable.Title_bar_tb_titleTextSize) ? typedArray.getDimension(R.styleable.Title_bar_tb_titleTextSize, 0f) / scaledDensity : 18f;
        titleTextColor = typedArray.getColor(R.styleable.Title_bar_tb_titleTextColor, Color.parseColor("#434343"));
        rightText = typedArray.getString(R.styleable.Title_bar_tb_rightText);
        rightTextColor = typedArray.getColor(R.styleable.Title_bar_tb_rightTextColor, Color.parseColor("#3ad2a2"));
        rightTextSize = typedArray.hasValue(R.styleable.Title_bar_tb_rightTextSize) ? typedArray.getDimension(R.styleable.Title_bar_tb_rightTextSize, 0f) / scaledDensity : 16f;
        needBottomLine = typedArray.getBoolean(R.styleable.Title_bar_tb_needBottomLine, true);

        typedArray.recycle();


        //title text
        titleTv = new TextView(context);
        titleTv.setTextSize(titleTextSize);
        titleTv.setText(title);
        titleTv.setTextColor(titleTextColor);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setLines(1);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        // The extra 45dp on each side equals the width of the side buttons, so the text keeps
        // clear of them and ellipsizes at the end instead of running underneath.
        titleTv.setPadding(titleTv.getPaddingLeft() + DensityUtil.dip2px(context, 45),
                titleTv.getPaddingTop(),
                titleTv.getPaddingRight() + DensityUtil.dip2px(context, 45),
                titleTv.getPaddingBottom());

        titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 48));
        // -1 is the value of RelativeLayout.TRUE, which a boolean rule such as CENTER_IN_PARENT
        // expects.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(titleTv, titleParams);

        //left button
        backView = new ImageView(context);
        backView.setPadding(DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context, 13), DensityUtil.dip2px(context, 18), DensityUtil.dip2px(context, 13));
        if (leftImage == null) {
            backView.setImageResource(R.drawable.back_button);
        } else {
            backView.setImageDrawable(leftImage);
        }

        if (leftBackground != null) {
            // setBackground exists from API 16; older releases get the same drawable through the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16)
                backView.setBackground(leftBackground);
            else
                backView.setBackgroundDrawable(leftBackground);
        } else {
            backView.setBackgroundResource(R.drawable.bac_transparent_selector);
        }

        leftParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context, 48));
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        addView(backView, leftParams);

        //right button
        if (showRightImage || toMainTab) {
            rightView = new ImageView(context);
            rightView.setPadding(DensityUtil.dip2px(context, 13), DensityUtil.dip2px(context, 11), DensityUtil.dip2px(context, 13), DensityUtil.dip2px(context, 11));
            if (toMainTab) {
                ((ImageView) rightView).setImageResource(R.drawable.icon_home_green);
            } else {
                ((ImageView) rightView).setImageDrawable(rightImage);
            }

            if (rightBackground != null) {
                if (Build.VERSION.SDK_INT >= 16)
                    rightView.setBackground(rightBackground);
                else
                    rightView.setBackgroundDrawable(rightBackground);
            } else {
                rightView.setBackgroundResource(R.drawable.bac_transparent_selector);
            }

            addRight();
        } else if (showRightText) {
            rightView = new TextView(context);
            ((TextView) rightView).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView) rightView).setTextSize(rightTextSize);
            ((TextView) rightView).setText(rightText);
            ((TextView) rightView).setTextColor(rightTextColor);
            addRight();
        }

        if (needBottomLine) {
            // A full-width 0.5dp line pinned to the bottom edge by the ALIGN_PARENT_BOTTOM rule.
            View bottom = new View(context);
            bottom.setBackgroundColor(Color.parseColor("#e1e2e3"));
            LayoutParams paramsLeftTitleLine = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 0.5f));
            paramsLeftTitleLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            addView(bottom, paramsLeftTitleLine);
        }

        // Without a listener the context is cast to Activity and finished. For a non-Activity
        // context the cast throws, the empty catch absorbs it, and the click does nothing.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {

                    }
                } else {
                    listener.leftClick();
                }
            }
        });

        // Only a right view created in init gets this handler; one added later by setRightText
        // uses the plain listener passed to it instead.
        if (rightView != null)
            rightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toMainTab is checked first, so while it is set the listener's rightClick is
                    // never called.
                    if (toMainTab) {
                        context.startActivity(new Intent(context, TravelActivity.class));
                    } else {
                        if (listener != null)
                            listener.rightClick();
                    }
                }
            });

    }

    /**
     * Adds a text button only when no right view exists yet. If init already created one, the call
     * changes nothing, including the text and the listener. The new view takes the size and color
     * read from XML, or their defaults.
     */
    public void setRightText(String text, OnClickListener listener) {
        if (rightView == null) {
            rightText = text;
            rightView = new TextView(mContext);
            ((TextView) rightView).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView) rightView).setTextSize(rightTextSize);
            ((TextView) rightView).setText(rightText);
            ((TextView) rightView).setTextColor(rightTextColor);
            rightView.setOnClickListener(listener);
            addRight();
        }
    }

    /**
     * Pins the current rightView to the right edge in a 45dp by 48dp slot, mirroring the left
     * button, and applies rightBackground through the same API 16 switch as init. rightView must
     * be assigned before this is called.
     */
    private void addRight() {
        rightParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 45), DensityUtil.dip2px(mContext, 48));
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (Build.VERSION.SDK_INT >= 16)
            rightView.setBackground(rightBackground);
        else
            rightView.setBackgroundDrawable(rightBackground);
        addView(rightView, rightParams);
    }


    // 隐藏标题左侧按钮
    public void hiddenTitleLeftButton() {
        // GONE removes the button from layout rather than leaving an empty 45dp gap.
        if (backView != null)
            backView.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, DensityUtil.dip2px(mContext, 48));
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Toggles both side buttons together; the null checks let it run when no right view was ever
     * created.
     */
    public void hideAllButtons(boolean hide) {
        if (hide) {
            if (backView != null)
                backView.setVisibility(GONE);

            if (rightView != null)
                rightView.setVisibility(GONE);
        } else {
            if (backView != null)
                backView.setVisibility(VISIBLE);

            if (rightView != null)
                rightView.setVisibility(VISIBLE);
        }
    }

    public void setLeftBtnVisable(boolean flag) {
        if (flag) {
            backView.setVisibility(VISIBLE);
        } else {
            backView.setVisibility(GONE);
        }
    }

    public void setRightBtnVisable(boolean flag) {
        if (flag) {
            rightView.setVisibility(VISIBLE);
        } else {
            rightView.setVisibility(GONE);
        }
    }

    /**
     * instanceof is false for null and for the image variant, so the color is applied only when
     * the right view is text.
     */
    public void setRightTextColor(int color) {
        if (rightView instanceof TextView)
            ((TextView) rightView).setTextColor(color);
    }
}
