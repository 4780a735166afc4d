/*
 * Pull-to-refresh header that grows as the list is dragged and reports when a refresh should
 * start. onMove adds each drag delta to the container height and moves between NORMAL and
 * RELEASE_TO_REFRESH around mMeasuredHeight. releaseAction starts REFRESHING when released past
 * that height and animates either to that height or to zero. refreshComplete and refreshError show
 * their state, stop the rotating text and after one second call reset, which collapses the header
 * and returns to NORMAL. setState keeps the visible images and the spin animation in step with
 * mState.
 */
package com.travel.koubei.widget.xRecyclerView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.utils.L;

import java.util.Date;
import java.util.Random;

public class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

    private LinearLayout mContainer;
    private ImageView refreshPullDown;
    private ImageView refreshAround;
    private ImageView refreshInside;
    private Animation mRotateAnim;
    private Animation mRotateUpAnim;

    private Animation mRotateDownAnim;
    private int mState;// 0-4 state
    private TextView mStatusTextView;
    /**
     * Natural header height, measured once in initView; it is the pull threshold in onMove and
     * releaseAction and the height held while refreshing.
     */
    public int mMeasuredHeight;
    private int imageHeight;

    private String[] refreshHeaderTexts;
    /**
     * Shows a random entry of refreshHeaderTexts and reposts itself every 2000 ms, so it runs
     * until refreshComplete or refreshError removes it from mHandler; the array must be non-empty,
     * since Random.nextInt(0) throws.
     */
    private Runnable textRunnable = new Runnable() {
        @Override
        public void run() {
            Random random = new Random();
            String strText = refreshHeaderTexts[random.nextInt(refreshHeaderTexts.length)];

            mStatusTextView.setTextSize(14);
            mStatusTextView.setText(strText);

            mHandler.postDelayed(this, 2000);
        }
    };
    private boolean isTextShow;
    private Handler mHandler = new Handler();


    public ArrowRefreshHeader(Context context) {
        super(context);
        mState = STATE_NORMAL;
        initView();
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mState = STATE_NORMAL;
        initView();
    }

    private void initView() {
        refreshHeaderTexts = getResources().getStringArray(R.array.refresh_header);
        // Inflated without attaching, then added below with height 0, so the header starts
        // collapsed and its height is driven only through the container's layout params.
        mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_header, this, false);

        refreshAround = (ImageView) mContainer.findViewById(R.id.refresh_around);
        refreshInside = (ImageView) mContainer.findViewById(R.id.refresh_inside);
        refreshPullDown = (ImageView) mContainer.findViewById(R.id.refresh_pull_down);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp2);
        this.setPadding(0, 0, 0, 0);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        setGravity(Gravity.BOTTOM);

        refreshAround.setVisibility(View.GONE);
        refreshInside.setVisibility(View.GONE);
        refreshPullDown.setVisibility(View.VISIBLE);

        // Spins around its own centre, one turn per 800 ms, repeating until cancel is called.
        mRotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim.setDuration(800);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(Animation.INFINITE);
        mRotateAnim.setRepeatMode(Animation.RESTART);

        // Looked up after addView because the text view lives inside the inflated container.
        mStatusTextView = (TextView) findViewById(R.id.refresh_status_textview);

        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mMeasuredHeight = getMeasuredHeight();
    }

    public void handleScale(float precent) {
        // Maps pull progress to scale with a floor of 0.1: 0 gives 0.1, 0.5 gives 0.55 and 1 gives
        // 1.0.
        float scale = precent * 0.9f + 0.1f;
        L.e("scale", scale);
        ViewCompat.setScaleX(refreshPullDown, scale);
        ViewCompat.setPivotY(refreshPullDown, imageHeight);
        ViewCompat.setScaleY(refreshPullDown, scale);
    }

    public void setState(int state) {
        // Same-state calls return early, so onMove can call this on every drag step without
        // re-applying visibility or restarting the spin.
        if (state == mState) return ;


        switch (state) {
            case STATE_NORMAL:
                refreshPullDown.setVisibility(View.VISIBLE);
                refreshInside.setVisibility(View.GONE);
                refreshAround.setVisibility(View.GONE);
                // Coming from RELEASE_TO_REFRESH or REFRESHING cancels the spin; coming from DONE
                // or ERROR needs nothing more.
                switch (mState) {
                    case STATE_RELEASE_TO_REFRESH:
                        mRotateAnim.cancel();
                        break;
                    case STATE_REFRESHING:
                        mRotateAnim.cancel();
                        break;
                    case STATE_DONE:
                    case STATE_ERROR:
                        break;
                }
                break;
            case STATE_RELEASE_TO_REFRESH:
                refreshPullDown.setVisibility(View.GONE);
                refreshInside.setVisibility(View.VISIBLE);
                refreshAround.setVisibility(View.VISIBLE);
                mRotateAnim.cancel();
                break;
            case STATE_REFRESHING:
                refreshPullDown.setVisibility(View.GONE);
                refreshInside.setVisibility(View.VISIBLE);
                refreshAround.setVisibility(View.VISIBLE);
                // Only this state starts the spin, on the inner image.
                refreshInside.startAnimation(mRotateAnim);
                break;
            case STATE_DONE:
                mRotateAnim.cancel();
                refreshPullDown.setVisibility(View.VISIBLE);
                refreshInside.setVisibility(View.GONE);
                refreshAround.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                mRotateAnim.cancel();
                refreshPullDown.setVisibility(View.VISIBLE);
                refreshInside.setVisibility(View.GONE);
                refreshAround.setVisibility(View.GONE);
                break;
            default:
        }

        mState = state;
    }

    public int getState() {
        return mState;
    }


    @Override
    public void refreshComplete(){
        setState(STATE_DONE);
        // Stops the rotating text and clears isTextShow so the next pull picks a fresh text; the
        // DONE state stays on screen for 1000 ms before reset collapses the header.
        mHandler.removeCallbacks(textRunnable);
        isTextShow = false;
        new Handler().postDelayed(new Runnable(){
            public void run() {
                reset();
            }
        }, 1000);
    }


    public void refreshError(){
        setState(STATE_ERROR);
        mHandler.removeCallbacks(textRunnable);
        isTextShow = false;
        new Handler().postDelayed(new Runnable(){
            public void run() {
                reset();
            }
        }, 1000);
    }

    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0, so a large upward drag just collapses the header.
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        return lp.height;
    }

    @Override
    public void onMove(float delta) {
        // Acts only when the header is already showing or the drag is downward, so upward drags on
        // a collapsed header leave it at zero.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (mState <= STATE_RELEASE_TO_REFRESH) { // 未处于刷新状态，更新头部状态
                // Example: with mMeasuredHeight 100, a height of 120 selects RELEASE_TO_REFRESH,
                // and 90 goes back to NORMAL after picking a status text if none is shown yet.
                if (getVisibleHeight() > mMeasuredHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    startShowText(false);
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        if (height == 0) // not visible.
            isOnRefresh = false;

        // A refresh starts only when released past the threshold from NORMAL or
        // RELEASE_TO_REFRESH; clearing isTextShow first lets startShowText pick a new text for the
        // refresh.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
            isTextShow = false;
            startShowText(false);
        }

        // Example: with mMeasuredHeight 100, a release at 150 starts a refresh, animates from 150
        // to 100 and returns true; a release at 80 animates to 0 and returns false. If a refresh
        // is already running, the header settles at 100 but false is returned.
        int destHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (mState == STATE_REFRESHING) {
            destHeight = mMeasuredHeight;
        }
        smoothScrollTo(destHeight);

        return isOnRefresh;
    }

    public void reset() {
        // Collapses over 300 ms. NORMAL is set after 200 ms, before the animation ends, which
        // brings the pull-down image back.
        smoothScrollTo(0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 200);

    }

    private void smoothScrollTo(int destHeight) {
        // Animates the container height from its current value to destHeight over 300 ms, writing
        // each frame's value through setVisibleHeight.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 返回相对于当前时间的友好描述
     *
     * @param time 时间
     * @return 如：刚刚 5秒前 3分钟前 2天前
     */
    public static String friendlyTime(Date time) {

        //获取time距离当前的秒数
        int ct = (int) ((System.currentTimeMillis() - time.getTime()) / 1000);

        String ftime = "";

        // Buckets by elapsed seconds using 30-day months and 360-day years: 0 gives 刚刚, 45 gives
        // 45秒前, 7200 gives 2小时前 and 100 days gives 3月前.
        if (ct == 0) {
            ftime = "刚刚";
        } else if (ct > 0 && ct < 60) {
            ftime = ct + "秒前";
        } else if (ct >= 60 && ct < 3600) {
            ftime = Math.max(ct / 60, 1) + "分钟前";
        } else if (ct >= 3600 && ct < 86400) {
            ftime = (ct / 3600) + "小时前";
        } else if (ct >= 86400 && ct < 86400 * 30) {
            int day = ct / 86400;
            ftime = day + "天前";

        } else if (ct >= 86400 * 30 && ct < 86400 * 30 * 12) {
            ftime = ct / (86400 * 30) + "月前";
        } else {
            ftime = ct / (86400 * 30 * 12) + "年前";
        }

        return ftime;
    }

    private void startShowText(boolean isRefresh) {
        // With isRefresh true the text rotates through textRunnable; otherwise one random text is
        // set once.
        if (isTextShow) return;

        isTextShow = true;

        if (isRefresh)
            mHandler.post(textRunnable);
        else {
            Random random = new Random();
            String strText = refreshHeaderTexts[random.nextInt(refreshHeaderTexts.length)];
            mStatusTextView.setTextSize(14);
            mStatusTextView.setText(strText);
        }
    }
}
