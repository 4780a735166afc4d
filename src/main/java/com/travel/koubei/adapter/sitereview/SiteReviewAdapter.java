/*
 * Fills each review row with an avatar, author name, star rating, comment text, an optional
 * translation and the time, and keeps per-row UI state in lists and a map keyed by adapter
 * position. Tapping the comment or translation text toggles that position in textExpandList.
 * Tapping the translate button either toggles a cached translation or starts a TranslatePresenter
 * request whose result is cached by position. Each toggle or result calls notifyDataSetChanged, so
 * drawView redraws every row from that state. Rows with no avatar URL get a local drawable chosen
 * by review id through HeadIdentifierPresenter.
 */
package com.travel.koubei.adapter.sitereview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.sitereview.presentation.presenter.HeadIdentifierPresenter;
import com.travel.koubei.adapter.sitereview.presentation.presenter.TranslatePresenter;
import com.travel.koubei.adapter.sitereview.presentation.ui.IImageIdentifierView;
import com.travel.koubei.adapter.sitereview.presentation.ui.ITranslateView;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteReviewAdapter extends CommonBaseAdapter<ItemInfoBean.ItemEntity.ReviewsEntity>
{
    /**
     * Created lazily by the first row without an avatar and then shared by later rows; each use
     * replaces its view callback and id before calling get().
     */
    private HeadIdentifierPresenter headIdentifierPresenter;

    private View.OnClickListener onCommentClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag is the row position boxed as an Integer, set in drawView.
            Integer position = (Integer) v.getTag();
            if (textExpandList.contains(position))
            {
                // Because position is an Integer, this calls remove(Object) and removes that value
                // rather than the element at that index.
                textExpandList.remove(position);
            }
            else
            {
                textExpandList.add(position);
            }
            // The redraw applies the collapsed or unlimited max lines to the tapped row.
            notifyDataSetChanged();
        }
    };

    private View.OnClickListener onTranslateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Both tags are set on the button in drawView: tag_value holds the position and
            // tag_value_2 holds the text to translate.
            final Integer position = (Integer) v.getTag(R.id.tag_value);
            // There are three cases: a shown translation is hidden, a cached one is shown without
            // a request, and otherwise a request is started.
            if (translateList.contains(position))
            {
                // Only the shown flag is cleared; the text stays in translateTextMap, so showing
                // it again needs no new request.
                translateList.remove(position);
                notifyDataSetChanged();
            }
            else
            {
                if (translateTextMap.containsKey(position))
                {
                    translateList.add(position);
                    notifyDataSetChanged();
                }
                else
                {
                    // On failure nothing is added to the list or the map, so the next tap sends
                    // the request again.
                    new TranslatePresenter(new ITranslateView()
                    {
                        @Override
                        public void onTranslateTextRetrieved(String text)
                        {
                            // A position enters translateList here only together with its map
                            // entry, so a shown position always has cached text.
                            translateList.add(position);
                            translateTextMap.put(position, text);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onTranslateFailed(String message)
                        {
                            T.centerShow(context, R.string.no_translate);
                        }
                    }, (String) v.getTag(R.id.tag_value_2)).get();
                }
            }
        }
    };
    private Resources resources;
    /**
     * True by default: comments collapse to two lines and taps toggle expansion.
     */
    private boolean isSupportShrink = true;

    /**
     * With false, every row is drawn fully expanded and drawView stops attaching the expand click
     * listeners.
     */
    public void setIsSupportShrink(boolean isSupportShrink)
    {
        this.isSupportShrink = isSupportShrink;
        notifyDataSetChanged();
    }

    private SingleImageLoader imageLoader = SingleImageLoader.getInstance();
    /**
     * Positions whose comment and translation are drawn expanded.
     */
    private List<Integer> textExpandList = new ArrayList<>();
    /**
     * Positions whose translation is currently shown.
     */
    private List<Integer> translateList = new ArrayList<>();
    /**
     * Fetched translations by position; the code here never removes entries.
     */
    private Map<Integer, String> translateTextMap = new HashMap<>();
    private Context context;

    public SiteReviewAdapter(Context context, ArrayList<ItemInfoBean.ItemEntity.ReviewsEntity> list)
    {
        super(context, list);
        resources = context.getResources();
        this.context = context;
    }

    /**
     * Each view's visibility is set in both branches, so a row drawn earlier with other data is
     * fully reset.
     */
    @Override
    protected void drawView(final int position, final ViewSetter setter, final ItemInfoBean.ItemEntity.ReviewsEntity item)
    {
        String userIconUrl = item.getUserface();

        // 用户头像为空
        if (TextUtils.isEmpty(userIconUrl))
        {
            // 头像显示默认头像
            if (headIdentifierPresenter == null)
            {
                headIdentifierPresenter = new HeadIdentifierPresenter();
            }
            // The callback writes into this row's setter, so the view is replaced on each use of
            // the shared presenter.
            headIdentifierPresenter.setView(new IImageIdentifierView()
            {
                @Override
                public void onIdentifierRetrieved(int identifier)
                {
                    setter.setImageResource(R.id.userIconImg, identifier);
                }
            });
            // The id picks one of nine drawables, for example id 23 gives 23 % 9 + 1 = 6, which is
            // head_6.
            headIdentifierPresenter.setId(item.getId());
            headIdentifierPresenter.get();
        }
        else
        {
            imageLoader.setHeadImage((ImageView) setter.getView(R.id.userIconImg), userIconUrl);
        }

        // Picks between the _cn and the plain author field.
        String reviewUserNameString = StringUtils.getLanguageString(item.getAuthor_cn(), item.getAuthor());
        setter.setText(R.id.userAuthor, reviewUserNameString);

        String scoreString = item.getScore();
        RatingBar ratingBar = (RatingBar) setter.getView(R.id.reviewRatingBar);
        if (!TextUtils.isEmpty(scoreString))
        {
            float score = StringUtils.getStarScore(scoreString);
            ratingBar.setRating(score);
            ratingBar.setVisibility(View.VISIBLE);
        }
        else
        {
            // The bar is hidden here and shown again above for a row that has a score.
            ratingBar.setVisibility(View.GONE);
        }

        // 评论
        TextView commentTextView = (TextView) setter.getView(R.id.comtdesTextView);
        // 翻译
        TextView translateTextView = (TextView) setter.getView(R.id.translateResTextView);

        // 收拢
        if (isSupportShrink && !textExpandList.contains(position))
        {
            commentTextView.setMaxLines(2);
            commentTextView.setEllipsize(TextUtils.TruncateAt.END);

            translateTextView.setMaxLines(2);
            translateTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // 展开
        else
        {
            // Integer.MAX_VALUE lifts the line limit, and a null ellipsize clears the truncation
            // set in the collapsed branch.
            commentTextView.setMaxLines(Integer.MAX_VALUE);
            commentTextView.setEllipsize(null);

            translateTextView.setMaxLines(Integer.MAX_VALUE);
            translateTextView.setEllipsize(null);
        }

        String commentString = StringUtils.getLanguageString(item.getComment_cn(), item.getComment());
        if (TextUtils.isEmpty(commentString))
        {
            // Falls back to the pros text when neither comment field gives text.
            commentString = item.getPros();
        }
        // With no text at all the comment is hidden, and the check below then hides the translate
        // button too.
        if (TextUtils.isEmpty(commentString))
        {
            commentTextView.setVisibility(View.GONE);
        }
        else
        {
            commentTextView.setVisibility(View.VISIBLE);
            commentTextView.setText(commentString);
        }

        // 需要显示翻译图标
        View translateLayout = setter.getView(R.id.translateImageButton);
        // The button shows only when Constants.IS_ZH is true, getTranslate() is 0 and there is
        // text to send.
        if (Constants.IS_ZH && item.getTranslate() == 0 && !TextUtils.isEmpty(commentString))
        {
            if (!translateList.contains(position))
            {
                setter.setText(R.id.translateImageButton, resources.getString(R.string.translate));
                translateTextView.setVisibility(View.GONE);
            }
            else
            {
                setter.setText(R.id.translateImageButton, resources.getString(R.string.translate_no));
                // The else branch never sets visibility to GONE; it relies on the cache check,
                // which always holds for a shown position.
                if (translateTextMap.containsKey(position))
                {
                    translateTextView.setVisibility(View.VISIBLE);
                    translateTextView.setText(translateTextMap.get(position));
                }
            }
            translateLayout.setVisibility(View.VISIBLE);

            // Tapping the translation toggles expansion just like tapping the comment.
            if (isSupportShrink)
            {
                translateTextView.setTag(position);
                translateTextView.setOnClickListener(onCommentClickListener);
            }
        }
        else
        {
            // 无须翻译
            translateLayout.setVisibility(View.GONE);
            translateTextView.setVisibility(View.GONE);
        }

        if (isSupportShrink)
        {
            commentTextView.setTag(position);
            commentTextView.setOnClickListener(onCommentClickListener);
        }

        // The listener reads these tags; the text sent may be the pros fallback.
        translateLayout.setTag(R.id.tag_value, position);
        translateLayout.setTag(R.id.tag_value_2, commentString);
        translateLayout.setOnClickListener(onTranslateClickListener);

        String timString = item.getTime();
        if (timString != null && timString.length() > 0)
        {
            // Keeps only the text before the first space, so "day time" becomes "day"; with no
            // space the whole string is kept, and null or empty is passed through unchanged.
            int spaceIndex = timString.indexOf(" ");
            if (spaceIndex >= 0)
            {
                timString = timString.substring(0, spaceIndex);
            }
        }
        setter.setText(R.id.commentTimeTextView, timString);
    }

    @Override
    protected int getParentLayoutId()
    {
        return R.layout.review_list_item;
    }

    @Override
    protected List<Integer> getTemplateViewIds()
    {
        // These ids are the views drawView fetches through the setter.
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.userIconImg);
        ids.add(R.id.userAuthor);
        ids.add(R.id.reviewRatingBar);
        ids.add(R.id.comtdesTextView);
        ids.add(R.id.translateResTextView);
        ids.add(R.id.translateImageButton);
        ids.add(R.id.commentTimeTextView);
        return ids;
    }
}
