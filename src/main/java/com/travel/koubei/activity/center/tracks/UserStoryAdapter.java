/*
 * Binds each story to a row: a cover image sized from its aspect ratio or hidden when there is no
 * cover, a publish line, the content, and the praise and reply counts.
 */
package com.travel.koubei.activity.center.tracks;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ScreenUtils;

public class UserStoryAdapter extends RecyclerViewAdapter<StorysBean.StoryBean> {

    private final int screenWidth;

    public UserStoryAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_user_story);
        // This is the width of a full-size cover: the screen width less 68 dp.
        screenWidth = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 68);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, StorysBean.StoryBean entity) {

        ImageView imageView = setter.getImageView(R.id.photo);
        if (TextUtils.isEmpty(entity.getCover())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

            // Width over height. A zero height gives Infinity or NaN, and both fail the first two
            // tests, so that cover gets the wide layout.
            float radio = 1.0f * entity.getWidth() / entity.getHeight();

            // A 1000x1000 cover (ratio 1) gets a half-width square. A 4:3 cover is 1.3333334 in
            // float, which is not below this double, so it takes the wide branch.
            if (radio > 0.75f && radio < 1.3333333333333333) {
                lp.width = screenWidth / 2;
                lp.height = screenWidth / 2;
            } else if (radio <= 0.75f) {
                lp.width = screenWidth / 2;
                lp.height = screenWidth * 2 / 3;
            } else {
                lp.width = screenWidth;
                // Multiplying before dividing keeps integer precision: a width of 1012 gives
                // 323840 / 614 = 527.
                lp.height = screenWidth * 320 / 614;
            }

            imageView.setLayoutParams(lp);

            imageLoader.setImage(
                    imageView,
                    entity.getCover(),
                    R.drawable.hotel_bac,
                    R.drawable.places_bac,
                    ImageView.ScaleType.CENTER_CROP);
        }
        // Keeps only the text before the first space of the creation time. If there is no space,
        // the whole string is kept.
        setter.setText(R.id.time, entity.getCTime().split(" ")[0] + " 发布于" + entity.getPlaceName() + "旅行墙");
        setter.setText(R.id.content, entity.getContent());
        setter.setText(R.id.praise, entity.getZanCount() + "");
        setter.setText(R.id.reply, entity.getReplyCount() + "");
    }
}
