/*
 * Horizontal two-panel slider: child 0 is a menu forced to screen width minus 80 dp, child 1 is
 * content laid to its right, and the horizontal scroll offset decides which shows. An offset of
 * LEFT_VIEW_WIDTH hides the menu and 0 shows it. Drags move the offset directly, while a finger
 * lift, openMenu or closeMenu animate it with a Scroller that computeScroll drives. In cover mode
 * the real menu child is kept invisible while an image view set through setSlidingMenuImage shows
 * a snapshot of it, and the child is made visible only after an opening animation ends. isShow and
 * SLIDING_MENU_STATE are static, so every instance shares them, and each open or close also calls
 * SlideMainActivity's static setVisible or setInvisible.
 */
package com.travel.koubei.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Scroller;

import com.travel.koubei.R;
import com.travel.koubei.activity.SlideMainActivity;
import com.travel.koubei.utils.DensityUtil;

/**
 * 自定义侧滑菜单
 * 
 */
public class MySlidingMenuView extends ViewGroup {
	
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	
	//左边布局的宽度
	private int LEFT_VIEW_WIDTH = 0;
	/**
	 * Added to LEFT_VIEW_WIDTH; a LEFT_VIEW_WIDTH at or below this value also marks it as not yet
	 * computed.
	 */
	private final int FRAME_WIDTH = 2;
	private Context context;
	private ImageView slidingMenuImage;
	private OnMenuStateChangeListener onMenuStateChangeListener;
	
	//两种侧滑菜单类型
	public static final int SLIDING_MENU_TILE = 0;		//侧滑菜单为平铺
	public static final int SLIDING_MENU_COVER = 1;		//侧滑菜单压盖
	/**
	 * Static, so one setting applies to every instance; cover mode must be set before the 80 ms
	 * task in init runs for the first snapshot to be taken.
	 */
	public static int SLIDING_MENU_STATE = 0;			//侧滑菜单状态，平铺与压盖
	
	
	//左边布局状态，在SLIDING_MENU_STATE，即压盖型状态下有效
	private boolean LEFT_VIEW_STATE = false;
	
	//标识第二个页面为子页面还是主页面
	//0   主页面
	//0以外  是主页面以后的子页面
	public int page = 0;
	
	private boolean lSlidingOutBorder;	// 出界滑动
	private int DURATION_TIME = 400;
	private int lTouchSlop;
	private float lTouchX;
	private float lTouchY;
	public int lTouchState = 0;
	private boolean isSlidingState;
	private int lTouchUpOffux;
	private int mWidth;
	private int windowHeight = 0;
	private Scroller lScroller;	
	/**
	 * Static open flag, updated when an open or close starts, not when its animation ends.
	 */
	public static boolean isShow = false;
	private boolean slippingShow = true;
	
	//出现从屏幕外进入还是返回屏幕内
	private boolean enter = true;
	private boolean PULL_DIRECTION;		//拖动方向
	private ImageView shadowImageView; 	//侧滑菜单的阴影
	
	/**
	 * Drag multiplier used when a move would take the offset outside 0..LEFT_VIEW_WIDTH.
	 */
	private double PULL_RATIO = 0.5;		//拖动比例
	
	public MySlidingMenuView(Context context) {
		super(context);	
		init(context);
	}
	
	public MySlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MySlidingMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);	
	}
	
	void init(Context context) {
		this.context = context; 
		lScroller = new Scroller(context);
		// Horizontal drags must pass the platform touch slop plus 25 px before they are taken from
		// the children.
		lTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop()+25;
		
		//滚动的内容只占部分窗体
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int windowWidth = wm.getDefaultDisplay().getWidth();
		windowHeight = wm.getDefaultDisplay().getHeight();
		// Menu width; on a 1080 px screen at density 3 this is 1080 - 240 = 840 px.
		mWidth = windowWidth-DensityUtil.dip2px(context, 80);
		
		//延时80毫秒，因为要等待内容都加载出来后才能截图
		postDelayed(new Runnable() {
			public void run() {
				
				// In cover mode this needs slidingMenuImage to be set already, since the snapshot
				// is drawn into it.
				if(SLIDING_MENU_STATE == SLIDING_MENU_COVER) {
					getChildAt(0).setDrawingCacheEnabled(true);
					slidingMenuImage.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(getChildAt(0).getDrawingCache(), 0, 0, getChildAt(0).getWidth(), getChildAt(0).getHeight())));
					getChildAt(0).setDrawingCacheEnabled(false);
					//先隐藏起来
					getChildAt(0).setVisibility(View.INVISIBLE);
				}
			}
		}, 80);
	}
	
	/**
	 * 设置页面更新，用于区分是否子页面或主页面
	 */
	public void setPage(int page){
		this.page = page;
	}
	
	/**
	 * 设置是否可以滑动
	 * @param b
	 */
	public void setSlippingShow(boolean b){
		slippingShow = b;
	}
	
	/**
	 * 初始化侧滑菜单的阴影图片
	 */
	@SuppressLint("NewApi")
	private void initShadow() {
		if(shadowImageView == null) {
			// Looked up once inside the menu child, then cached.
			shadowImageView = (ImageView) (((this.getChildAt(0)))).findViewById(R.id.navigationShadow);
		}
		if(shadowImageView!=null) {
			// Places the shadow 15 dp inside the menu's right edge; below API 11 its position is
			// left to the layout.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				shadowImageView.setLeft(mWidth - DensityUtil.dip2px(context, 15));
		}
	}
	
	
	public void scrollTo(int x, int y) {
		// Every scroll, from drags and from Scroller steps alike, schedules a redraw.
		super.scrollTo(x, y);
		// 自定义关于scrollTo 的动作
		postInvalidate();
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		//重新设置左边内容的宽度为要求宽度
		View v = this.getChildAt(0);
		LayoutParams lp = v.getLayoutParams();
		// Forces the menu child to mWidth, whatever width its layout gave.
		if(lp.width!=mWidth){
			lp.width = mWidth;
			v.setLayoutParams(lp);
		}
		
		//计算左边布局的宽度
		if (LEFT_VIEW_WIDTH <= FRAME_WIDTH) {
			LEFT_VIEW_WIDTH = this.getChildAt(0).getLayoutParams().width + this.getChildAt(0).getLeft() + this.getChildAt(0).getRight() - DensityUtil.dip2px(this.getContext(), 1);

			LEFT_VIEW_WIDTH += FRAME_WIDTH;
			scrollTo(LEFT_VIEW_WIDTH, 0);
		}

		// 左边视图的参数
		final View leftView = this.getChildAt(0);
		// 计算内容的宽度
		leftView.measure(leftView.getLayoutParams().width + leftView.getLeft() + leftView.getRight(), heightMeasureSpec);

		// 右边内容的参数，因为右边视图是直接从activity传过来的，所以直接取出来即可
		View rightView = this.getChildAt(1);
		rightView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				// The next child starts at this child's layout width, so the content begins right
				// after the mWidth-wide menu.
				childLeft += childView.getLayoutParams().width;
			}
		}

		// 初始化阴影部分的位置
		initShadow();
	}

	/**
	 * 作用就是能够拦截你的点击事件，重要的一点，假如拦截后，就交给自己的onTouchEvent 处理
	 * 默认是false返回调子view.
	 **/
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag is marked as scrolling, later moves are taken from the children while the
		// menu is closed and sliding is enabled.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && lTouchState != TOUCH_STATE_REST && !isShow && slippingShow) {
			return true;
		}
		
		final float x = ev.getX();
		final float y = ev.getY();
		
		// On page 0, touches in the lower half of the screen are left to the children.
		if(page == 0 && y > windowHeight/2){	
			return false;
		}
		
		switch (ev.getAction()) {// 根据动作来执行代码
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(x - lTouchX);
			int yDiff = (int) Math.abs(y - lTouchY);
			boolean xMoved = xDiff > lTouchSlop;
			boolean yMoved = yDiff > lTouchSlop;
			if (xMoved || yMoved) {
				// Only horizontal travel starts a drag, and vertical travel past the slop is
				// ignored. The new state takes effect on the next move, through the first check
				// above.
				if (xMoved) {
					lTouchState = TOUCH_STATE_SCROLLING;
					enableChildrenCache();
				}
			}
			break;

		case MotionEvent.ACTION_DOWN:
			lTouchX = x; //xDown
			lTouchY = y; //yDown
			// A press during a running animation continues as a scroll.
			lTouchState = lScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			
			// With the menu open, a press right of LEFT_VIEW_WIDTH is taken so that onTouchEvent
			// can close the menu on lift.
			if (x > LEFT_VIEW_WIDTH && isShow)// 如果菜单被打开，则拦截，交由自己的onTouchEvent 处理
				return true;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			clearChildrenCache();
			lTouchState = TOUCH_STATE_REST;
			break;
			
		default:
			break;
		}
		return false;
	}

	/**
	 * 重写这个函数，对滑动事件进行处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		final float y = event.getY();
		// Lower-half touches on page 0 are refused except lift and cancel, so a drag already in
		// progress can still settle.
		if(page == 0 && y > windowHeight/2 && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL){	
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 点击的时候就停止滑动
			if (lScroller != null) {
				if (!lScroller.isFinished()) {
					lScroller.abortAnimation();
				}
			}
			
			// Reset so that a tap with no move counts as a leftward finish and closes the menu on
			// lift.
			PULL_DIRECTION = false;
			lTouchX = event.getX();// 记录按下的x 坐标
			break;
			
		case MotionEvent.ACTION_MOVE:
			if(LEFT_VIEW_STATE && SLIDING_MENU_STATE == SLIDING_MENU_COVER) {
				getChildAt(0).setVisibility(View.INVISIBLE);
			}
			
			int newOffx;
			
			// 如果滑动出界，则记录一下偏移距离，然后再滑动过程中可以回到初始状态	//跳出布局滑动
			if (getScrollX() + (int) (lTouchX - event.getX()) >= 0 && getScrollX() + (int) (lTouchX - event.getX()) <= LEFT_VIEW_WIDTH)
				newOffx = (int) (lTouchX - event.getX());
			else
				newOffx = (int) ((lTouchX - event.getX()) * PULL_RATIO);
			
			// True when the finger moved right in this step, which scrolls toward 0 and opens the
			// menu.
			PULL_DIRECTION = lTouchX < event.getX();
			
			// Unless out-of-border sliding is enabled, the offset is clamped to
			// 0..LEFT_VIEW_WIDTH; in the example above, newOffx becomes 839 - 839 = 0.
			if (!lSlidingOutBorder) {
				if (PULL_DIRECTION && getScrollX() + newOffx < 0)
					newOffx = 0;
				if (!PULL_DIRECTION && getScrollX() + newOffx > LEFT_VIEW_WIDTH)
					newOffx = LEFT_VIEW_WIDTH - getScrollX();					
			}
			
			scrollBy(newOffx, 0);
			lTouchX = event.getX();
			break;
			
		case MotionEvent.ACTION_CANCEL:
			lTouchState = TOUCH_STATE_REST;
			break;
			
		case MotionEvent.ACTION_UP:
			lTouchUpOffux = getScrollX();
			if (getScrollX() < 0) {// 防止出界
				lTouchUpOffux = 0;
			}
			// 此处判断菜单是否需要隐藏或者显示
			if(enter && getScrollX() > LEFT_VIEW_WIDTH) {
				lTouchUpOffux = LEFT_VIEW_WIDTH;
				enter = !enter;
			}
			
			if(enter && PULL_DIRECTION) {
				if(getScrollX() <= LEFT_VIEW_WIDTH)
					lTouchUpOffux = 0;
				else
					lTouchUpOffux = LEFT_VIEW_WIDTH;
				enter  = !enter;
			}
			
			//right
			if(enter && !PULL_DIRECTION) {
				if(getScrollX() >= 0){
					lTouchUpOffux = LEFT_VIEW_WIDTH;
				} else{
					lTouchUpOffux = 0;
				}	
			}
			
			isSlidingState = true;
			// Animates from the current offset to the target over 400 ms; computeScroll applies
			// the steps.
			lScroller.startScroll(getScrollX(), 0, lTouchUpOffux - getScrollX(), 0, DURATION_TIME);	//设置滚动的参数
	
			//设置滑动动画结束的状态
			if(lTouchUpOffux == LEFT_VIEW_WIDTH) {
				isShow = false;
				SlideMainActivity.setInvisible();
			}
			else {
				isShow = true;
				SlideMainActivity.setVisible();
			}
			if(onMenuStateChangeListener != null) {
				onMenuStateChangeListener.onMenuStateChange(isShow);
			}
			invalidate();// 此处必须刷新一下，要调用computeScroll()函数
			
			enter = true;
			lTouchState = TOUCH_STATE_REST;
			break;
			
		}
		return true;
	}

	/**
	 * 滑动的算法，就3个步骤，1 计算偏移的值，2滚动scorllto，3 刷新invalidate 通知父view 重绘
	 */
	public void computeScroll() {
		// computeScrollOffset()有关的是需要根据duration 动态计算的,如果计算到ok了，它会返回true,其他情况下会返回false
		if (lScroller.computeScrollOffset()) {
			// Each step moves to the Scroller's position and requests another frame, which calls
			// computeScroll again until the animation is done.
			scrollTo(lScroller.getCurrX(), lScroller.getCurrY());
			
			postInvalidate();
		}
		
		// 滚动结束后，压盖型菜单根据停止位置更新左边布局
		else if (isSlidingState && SLIDING_MENU_STATE == SLIDING_MENU_COVER){
			if(lTouchUpOffux == 0) {
				LEFT_VIEW_STATE = true;
				getChildAt(0).setVisibility(View.VISIBLE);
			}
			
			//滑走的时候，位置在最右边的时候再次截图，因为内容可能改变了
			if(lTouchUpOffux == LEFT_VIEW_WIDTH) {
				LEFT_VIEW_STATE = false;
				
				getChildAt(0).setDrawingCacheEnabled(true);
				slidingMenuImage.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(getChildAt(0).getDrawingCache(), 0, 0, getChildAt(0).getWidth(), getChildAt(0).getHeight())));
				getChildAt(0).setDrawingCacheEnabled(false);
				getChildAt(0).setVisibility(View.INVISIBLE);
			}
			
			isSlidingState = false;
		}
	}

	/**
	 * Turned on when a horizontal drag starts in onInterceptTouchEvent, and turned off there on
	 * lift or cancel.
	 */
	void enableChildrenCache() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View layout = getChildAt(i);
			layout.setDrawingCacheEnabled(true);
		}
	}

	void clearChildrenCache() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {

			View layout = getChildAt(i);

			layout.setDrawingCacheEnabled(false);

		}

	}
	
	/**
	 * 关闭菜单
	 */
	public void closeMenu() {
		// Does nothing if the offset is already LEFT_VIEW_WIDTH or the menu is marked closed.
		if (getScrollX() == LEFT_VIEW_WIDTH || !isShow) { 
			return; 
		} 
		
		if(SLIDING_MENU_STATE == SLIDING_MENU_COVER) {
			getChildAt(0).setVisibility(View.INVISIBLE);
		}
		
		// The animation starts from offset 0 regardless of the current offset.
		lScroller.startScroll(0, 0,  LEFT_VIEW_WIDTH, 0,  DURATION_TIME); 
		lTouchState = TOUCH_STATE_REST; 
		isShow = false; 
		//匹配不同的界面
		SlideMainActivity.setInvisible(); 
		invalidate(); 
	}
	
	/**
	 * 开启菜单
	 */
	public void openMenu() { 
		// Returns when the offset is 0 or less, meaning the menu is already open.
		if (getScrollX() <= 0) { 
			return; 
		} 
		if(SLIDING_MENU_STATE == SLIDING_MENU_COVER) {
			getChildAt(0).setVisibility(View.INVISIBLE);
		}
		// These let computeScroll reveal the real menu child in cover mode once the scroll reaches
		// 0.
		isSlidingState = true;
		lTouchUpOffux = 0;
		
		// Starts from LEFT_VIEW_WIDTH regardless of the current offset.
		lScroller.startScroll(LEFT_VIEW_WIDTH, 0,  -LEFT_VIEW_WIDTH, 0,  DURATION_TIME); 
		lTouchState = TOUCH_STATE_REST; 
		isShow = true; 
		//匹配不同的界面
		SlideMainActivity.setVisible();
		invalidate(); 
	} 

	
	public boolean islSlidingOutBorder() {
		return lSlidingOutBorder;
	}

	public void setlSlidingOutBorder(boolean lSlidingOutBorder) {
		this.lSlidingOutBorder = lSlidingOutBorder;
	}
	
	/**
	 * 设置需要显示的截图的ImageView
	 * @param image
	 */
	public void setSlidingMenuImage(ImageView image) {
		this.slidingMenuImage = image;
	}
	
	
	/**
	 * 刷新侧滑菜单的截图
	 */
	public void refreshSlidingMenuImage() {
		getChildAt(0).setDrawingCacheEnabled(true);
		// Leaves the drawing cache on, and the image shows a copy of that cache bitmap.
		slidingMenuImage.setImageBitmap(Bitmap.createBitmap(getChildAt(0).getDrawingCache(), 0, 0, getChildAt(0).getWidth(), getChildAt(0).getHeight()));
	}
	
	
	
	public interface OnMenuStateChangeListener{
		void onMenuStateChange(boolean isMenuShow);
	}
	
	
	/**
	 * 设置滑动部分的变化监听器
	 * @param menuStateChangeListener
	 */
	public void setMenuStateChangeListener(OnMenuStateChangeListener menuStateChangeListener)
	{
		this.onMenuStateChangeListener = menuStateChangeListener;
	}

}
