/*
 * Renders product detail sections as cards. fillData casts each item to DetailBean, and bindDetail
 * builds a short preview of only its first section inside llContainer, using the add helpers to
 * append a title, text or image view. While building the preview it decides the bean's isMore
 * flag, which controls a "more" view; tapping that view passes the same bean to the registered
 * OnMoreClickListener. The flag is written back into the bean, so it persists across binds.
 */
package com.travel.koubei.adapter.recycler;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.RecyclerViewHolder;
import com.travel.koubei.bean.DetailBean;
import com.travel.koubei.bean.FullDetailBean;
import com.travel.koubei.bean.rental.ContentBean;
import com.travel.koubei.http.image.ImageLoader;
import com.travel.koubei.utils.DensityUtils;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils2;

import java.util.List;

public class ProductDetailAdapter extends RecyclerViewAdapter {

    public interface OnMoreClickListener {
        void onMoreClick(DetailBean item);
    }

    private OnMoreClickListener listener;

    private double scale;

    /**
     * The bean is carried as the more view's tag, so this shared listener knows which item was
     * tapped; with no listener registered the tap does nothing.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DetailBean item = (DetailBean) view.getTag();
            if (listener != null) listener.onMoreClick(item);
        }
    };

    @Override
    protected void fillData(RecyclerViewHolder holder, int position, Object item) {
        bindDetail(holder, position, (DetailBean) item);
    }

    public ProductDetailAdapter(RecyclerView rv) {
        super(rv, R.layout.item_product_detail);

        scale = ScreenUtils.getScale(mContext);
    }

    protected void bindDetail(RecyclerViewHolder holder, int position, DetailBean item) {

            holder.setText(R.id.tvTitle, item.getTitle());

            LinearLayout llContainer = (LinearLayout) holder.getView(R.id.llContainer);
            // Previews are rebuilt on every bind because the holder may be recycled from another
            // item.
            llContainer.removeAllViews();

            List<ContentBean> content = item.getSection();
            // An empty section list adds nothing after the title, and isMore stays whatever the
            // bean already holds.
            if (content.size() > 0) {
                ContentBean mainLevel = content.get(0);
                addTitleView(llContainer, mainLevel.getTitle());
                List<FullDetailBean.SectionEntity.InnerSectionEntity> secondLevel = mainLevel.getSectionList();
                // Without subsections the first section's own content is previewed. Text over 100
                // characters is cut, so a 250-character text shows its first 100 plus "...", and
                // more is enabled. Shorter non-blank text is shown as is without touching the
                // flag. Blank text falls back to the section image and enables more.
                if (secondLevel == null) {
                    String info = mainLevel.getContent();
                    if (info.length() > 100) {
                        String str = info.substring(0, 100) + "...";
                        addTextView(llContainer, str);
                        item.setIsMore(true);
                    } else if (!StringUtils2.isBlank(info)) {
                        addTextView(llContainer, info);
                    } else {
                        addImageView(llContainer, mainLevel.getImage());
                        item.setIsMore(true);
                    }
                } else {
                    // With subsections only the first one is previewed: its text when it has no
                    // image, cut at 100 characters as above, otherwise the image. Short text sets
                    // the flag to false, and the later checks for further subsections or sections
                    // can still set it back to true.
                    if (secondLevel.size() > 0) {
                        FullDetailBean.SectionEntity.InnerSectionEntity bottomLevel = secondLevel.get(0);
                        String image = bottomLevel.getImage();
                        if (TextUtils.isEmpty(image)) {
                            String str = bottomLevel.getContent();
                            if (str.length() > 100) {
                                str = str.substring(0, 100) + "...";
                                addTextView(llContainer, str);
                                item.setIsMore(true);
                            } else {
                                addTextView(llContainer, str);
                                item.setIsMore(false);
                            }
                        } else {
                            addImageView(llContainer, image);
                        }
                        if (secondLevel.size() > 1) {
                            item.setIsMore(true);
                        }
                    }
                }
                if (content.size() > 1) {
                    item.setIsMore(true);
                }
            }
            // The more view is shown only when the flag is true; otherwise it is removed from
            // layout.
            View moreView = holder.getView(R.id.more);
            if (item.isMore()) {
                moreView.setVisibility(View.VISIBLE);
                moreView.setTag(item);
                moreView.setOnClickListener(moreClickListener);
            } else {
                moreView.setVisibility(View.GONE);
            }
    }

    /**
     * Each added view spans the container width with a bottom margin of 15 × scale. Titles use
     * text size 14, body text uses 12 with its content parsed as HTML, and images get a fixed 200
     * dp height, cropped to fill.
     */
    private void addTitleView(LinearLayout llContainer, String title) {
        TextView view = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) (15 * scale);
        view.setLayoutParams(layoutParams);
        view.setTextSize(14);
        view.setTextColor(Color.parseColor("#434343"));
        view.setText(title);
        llContainer.addView(view);
    }

    private void addTextView(LinearLayout llContainer, String content) {
        TextView view = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) (15 * scale);
        view.setLayoutParams(layoutParams);
        view.setTextSize(12);
        view.setTextColor(Color.parseColor("#565656"));
        view.setText(Html.fromHtml(content));
        llContainer.addView(view);
    }

    private void addImageView(LinearLayout llContainer, String url) {
        ImageView view = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 200));
        layoutParams.bottomMargin = (int) (15 * scale);
        view.setLayoutParams(layoutParams);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(view, url);
        llContainer.addView(view);
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }
}
