/*
 * Shows models in a ViewPager. The adapter passed to setData builds a fresh ImageView per page and
 * hands it to Banner.Adapter to fill. A self-rescheduling Runnable advances the page every 3 s.
 * setData and attaching to a window restart the Runnable, and detaching removes it.
 */
package com.travel.koubei.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel of the product screens: one page per model, each an ImageView that the Adapter
 * fills; pages turn by themselves every few seconds unless auto play is turned off.
 */
public class Banner extends FrameLayout {

    /**
     * Fills the page view of one model.
     */
    public interface Adapter<M> {
        /**
         * itemView is the CENTER_CROP ImageView the pager made for this position.
         */
        void fillBannerItem(Banner banner, View itemView, M model, int position);
    }

    private static final long AUTO_PLAY_DELAY = 3000;

    private final ViewPager viewPager;
    private Adapter adapter;
    private final List<Object> models = new ArrayList<>();
    /**
     * Read only by setData and onAttachedToWindow, so a change takes effect at the next of those
     * calls.
     */
    private boolean autoPlayAble = true;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 model the task stops and does not post itself again.
            if (models.size() > 1) {
                // Wraps to the first page: with 3 models, page 2 goes to (2+1)%3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % models.size());
                postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
    }

    /**
     * Shows one page per model; tips (page captions) may be null.
     */
    public void setData(List<?> models, List<String> tips) {
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        // A new PagerAdapter on every call makes the pager rebuild its pages from the new models.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Banner.this.models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView itemView = new ImageView(getContext());
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Without an adapter the page stays an empty ImageView.
                if (adapter != null) {
                    adapter.fillBannerItem(Banner.this, itemView, Banner.this.models.get(position), position);
                }
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removing first keeps a single auto-play chain however often setData is called.
        removeCallbacks(autoPlayTask);
        if (autoPlayAble) {
            postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps one chain when setData already posted one.
        removeCallbacks(autoPlayTask);
        if (autoPlayAble) {
            postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the page turns while detached.
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }
}
