/*
 * Binds each story to an item_story row. It hides the reply and delete views, sizes the cover
 * photo from the image's aspect ratio, and fills in the author, date, text and praise state. It
 * also registers the praise area, photo and head image as child click targets, which the activity
 * handles. A praise animation flagged on a story plays once, and the flag is then cleared.
 */
package com.travel.koubei.activity.story.list;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ScreenUtils;

public class StoryListAdapter extends RecyclerViewAdapter<StorysBean.StoryBean> {

    /**
     * Usable content width: screen width minus 68dp, computed once in the constructor and used as
     * the base for every photo size.
     */
    private int screenWidth;

    /**
     * Loaded on first use and shared by all rows.
     */
    private Animation animation;

    public StoryListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_story);

        this.screenWidth = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 68.0f);

    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, StorysBean.StoryBean entity) {

        setter.goneView(R.id.reply);
        setter.goneView(R.id.replyText);
        setter.goneView(R.id.replyImage);
        setter.goneView(R.id.deleteText);

        ImageView imageView = setter.getImageView(R.id.photo);

        if (TextUtils.isEmpty(entity.getCover())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Width divided by height picks the size. Above 0.75 and below 4/3 gives a square at
            // half width. At 0.75 or less the photo is half width and two-thirds tall. Anything
            // else is full width at 320/614 height; for example, screenWidth 600 with a 1200x600
            // image gives 600x312. A zero height yields Infinity or NaN, and both fall to the
            // full-width branch.
            float radio = entity.getWidth() * 1.0f / entity.getHeight();

            if (radio > 0.75 && radio < 4.0 / 3) {
                lp.width = screenWidth / 2;
                lp.height = screenWidth / 2;
            } else if (radio <= 0.75) {
                lp.width = screenWidth / 2;
                lp.height = screenWidth * 2 / 3;
            } else {
                lp.width = screenWidth;
                lp.height = screenWidth * 320 / 614;
            }

            imageView.setLayoutParams(lp);

            imageLoader.setImage(imageView, entity.getCover(), R.drawable.hotel_bac, R.drawable.places_bac, ImageView.ScaleType.CENTER_CROP);

        }

        setter.setText(R.id.userName, entity.getUser() == null ? "" : entity.getUser().getName());
        // Shows only the text before the first space of the creation time.
        setter.setText(R.id.createTime, entity.getCTime().split(" ")[0]);
        setter.setText(R.id.content, entity.getContent());
        imageLoader.setHeadImage(setter.getImageView(R.id.headImage), entity.getUser() == null ? "" : entity.getUser().getFace());

        // A zero count shows an empty label instead of "0".
        if (entity.getZanCount() == 0) {
            setter.setText(R.id.praiseCount, "");
        } else {
            setter.setText(R.id.praiseCount, entity.getZanCount() + "");
        }

        setter.setItemChildClickListener(R.id.praiseArea);
        setter.setItemChildClickListener(R.id.photo);
        setter.setItemChildClickListener(R.id.headImage);

        setter.getView(R.id.praiseArea).setTag(setter.getView(R.id.praise));
        // The icon and the count both take the selected state from zaned equal to 1.
        setter.getImageView(R.id.praise).setSelected(1 == entity.getZaned());
        setter.getTextView(R.id.praiseCount).setSelected(1 == entity.getZaned());

        if (entity.isPlayAnimation()) {
            if (animation == null) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_zan);
            }
            setter.getView(R.id.praise).startAnimation(animation);
            // Clearing the flag after starting the animation stops later rebinds, such as
            // scrolling back, from replaying it.
            entity.setPlayAnimation(false);
        }


        // The first bound position gets no divider line above it.
        if (position == 0) {
            setter.goneView(R.id.divider);
        } else {
            setter.showView(R.id.divider);
        }

    }
}
