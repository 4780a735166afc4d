/*
 * Binds ranked destination rows for a topic, each with a rank badge, a cover, Chinese and original
 * names, an optional score line and a description framed by quote images. The two quote drawables
 * are loaded and given their intrinsic bounds once, when the adapter is built. They are then
 * shared by every row through MyImageSpan, which draws them at the top of the line. fillData takes
 * each badge from getRankImage and works out where the closing quote goes from the description's
 * length.
 */
package com.travel.koubei.adapter.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.TopicBean;

public class TopicAdapter extends RecyclerViewAdapter<TopicBean.MddsBean> {
    /**
     * Opening quote image shared by all rows; an ImageSpan draws using the drawable's bounds, so
     * the constructor sets them before any row is bound.
     */
    Drawable quoteFore = mContext.getResources().getDrawable(R.drawable.qianyinhao);
    Drawable quoteHin;

    public TopicAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_topic_detail);
        quoteFore.setBounds(0, 0, quoteFore.getIntrinsicWidth(), quoteFore.getIntrinsicHeight());
        // A drawable's bounds start empty, so without setBounds both quotes would draw as nothing.
        quoteHin = mContext.getResources().getDrawable(R.drawable.houyinhao);
        quoteHin.setBounds(0, 0, quoteHin.getIntrinsicWidth(), quoteHin.getIntrinsicHeight());
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, TopicBean.MddsBean entity) {
        // Only the first ten rows get a badge; getRankImage covers ranks 1 to 10, and later rows
        // have the badge cleared.
        if (position < 10) {
            helper.setImageResource(R.id.rank, getRankImage(position + 1));
        } else {
            helper.getImageView(R.id.rank).setImageDrawable(null);
        }
        ImageView cover = helper.getImageView(R.id.cover);
        imageLoader.setAttractionImage(cover, entity.getCover());
        helper.setText(R.id.nameTextCn, entity.getName_cn());
        helper.setText(R.id.nameTextEn, entity.getName());
        if (TextUtils.isEmpty(entity.getScore())) {
            helper.goneView(R.id.reviewRatingBar);
            helper.goneView(R.id.scoreTextView);
        } else {
            helper.showView(R.id.reviewRatingBar);
            helper.showView(R.id.scoreTextView);
            RatingBar reviewRatingBar = (RatingBar) helper.getView(R.id.reviewRatingBar);
            // The score is read as a ten-point value and halved for the rating bar: "8.6" gives
            // 4.3 stars.
            reviewRatingBar.setRating(Float.valueOf(entity.getScore()) / 2);
            // For example, score "8.6" with review count 120 gives "8.6分 120去过".
            helper.setText(R.id.scoreTextView, entity.getScore() + "分 " + entity.getReviewCount() + "去过");
        }
        // Line breaks are removed so the text runs as one block between the quotes.
        String desc = entity.getDesc().replace("\n", "");
        // This is the index of the trailing space. The text is two leading spaces, the
        // description, then one space, so "abc" becomes "  abc " and len is 5.
        int len = desc.length() + 2;
        TextView comment = helper.getTextView(R.id.comment);
        SpannableStringBuilder ssb = new SpannableStringBuilder("  " + desc + " ");
        // The opening quote is drawn over the first space; the second space stays as a gap before
        // the text.
        ssb.setSpan(new MyImageSpan(quoteFore, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The closing quote covers the trailing space at index len, the last character.
        ssb.setSpan(new MyImageSpan(quoteHin, ImageSpan.ALIGN_BASELINE), len, len + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        comment.setText(ssb);
        helper.setItemChildClickListener(R.id.cover);
    }

    /**
     * Image span that draws its drawable with its top-left corner at the span's x and the line's
     * top, so the baseline alignment passed to the constructor does not change where it is drawn.
     */
    private class MyImageSpan extends ImageSpan {
        public MyImageSpan(Drawable drawable, int verticalAlignment) {
            super(drawable, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            try {
                Drawable d = getDrawable();
                // save and restore keep the translation from shifting anything drawn after the
                // span.
                canvas.save();
                canvas.translate(x, top);
                d.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps a 1-based rank to its badge drawable; a rank outside 1 to 10 falls through the switch
     * and returns 0.
     */
    private int getRankImage(int rank) {
        int rankImage = 0;
        switch (rank) {
            case 1:
                rankImage = R.drawable.no1;
                break;
            case 2:
                rankImage = R.drawable.no2;
                break;
            case 3:
                rankImage = R.drawable.no3;
                break;
            case 4:
                rankImage = R.drawable.no4;
                break;
            case 5:
                rankImage = R.drawable.no5;
                break;
            case 6:
                rankImage = R.drawable.no6;
                break;
            case 7:
                rankImage = R.drawable.no7;
                break;
            case 8:
                rankImage = R.drawable.no8;
                break;
            case 9:
                rankImage = R.drawable.no9;
                break;
            case 10:
                rankImage = R.drawable.no10;
                break;
        }
        return rankImage;
    }
}
