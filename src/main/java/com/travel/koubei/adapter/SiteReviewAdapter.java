/*
 * Binds a list of ReviewEntity objects to review_list_item rows, filling in avatar, author,
 * rating, comment text, date and site name for each position. Per-row state lives in position
 * lists on the adapter, so it survives redraws. spreadPos marks rows shown in full instead of two
 * ellipsized lines. translatePos, with the parallel translateRes, holds translations already
 * fetched. Click handlers built in getView change these lists and then call notifyDataSetChanged,
 * so getView rebinds every row from them. Translation requests are handed to httpManager, and
 * their results and the redraw are posted back through mHandler.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.tencent.plus.DensityUtil;
import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.service.net.HttpTaskManager;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.widget.StarLinearView;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SiteReviewAdapter extends BaseAdapter {

    /**
     * Shared instance from getInstance; here it is used only to run translation requests.
     */
    protected HttpTaskManager httpManager = HttpTaskManager.getInstance();
    /**
     * Reassigned on every getView call; the click listeners never read it, so it only carries the
     * views of the row currently being bound.
     */
    private ViewHolder holder;
    private Context context;
    /**
     * Comes from the caller and is also handed to setImageUrlCircle; every change to the state
     * lists made by a request, and every redraw that follows a click, is posted through it.
     */
    private Handler mHandler;
    private ArrayList<ReviewEntity> reviewList;
    private Typeface texTypefaceNormal, texTypefaceXiBlack;
    private TravelService service = new TravelService();
    /**
     * Parallel to translateRes: entry i of one pairs with entry i of the other. Both are added
     * together in one posted runnable and removed together at the same index. Entries are keyed by
     * list position, not by review.
     */
    private ArrayList<Integer> translatePos;
    private ArrayList<String> translateRes;
    /**
     * Positions whose comment and translation show without the two-line limit; toggled by tapping
     * the comment text.
     */
    private ArrayList<Integer> spreadPos;
    /**
     * Holds the source text of the latest translation tap. It is copied into a final local before
     * submit, so a later tap that overwrites it does not change the text an earlier request sends.
     */
    private String fromString;

    private class ViewHolder {

        public TextView comScoreTextView;
        public TextView comtdesTextView;
        public TextView comtimeTextView;
        public TextView cominterTextView;
        public TextView comnameTextView;
        public TextView translateImageButton;
        public TextView translateResTextView;
        public StarLinearView reviewStarView;
        public ImageLoadView userIconImageLoadView;
        public TextView userAuthor;
        public RatingBar reviewRatingBar;
        public TextView commentTimeTextView;
        public LinearLayout translateRelativeLayout;
        public ImageView divider;
    }

    public SiteReviewAdapter(Context context, Handler mHandler, ArrayList<ReviewEntity> reviews) {
        this.context = context;
        this.mHandler = mHandler;
        reviewList = reviews;
        translatePos = new ArrayList<Integer>();
        translateRes = new ArrayList<String>();
        spreadPos = new ArrayList<Integer>();
    }

    /**
     * Swaps the backing list without a redraw and without clearing the position lists, so the
     * caller must call notifyDataSetChanged itself.
     */
    public void setDataSource(ArrayList<ReviewEntity> dataList) {
        reviewList = dataList;
        return;
    }

    @Override
    public int getCount() {
        return reviewList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is kept only for newly inflated rows; a recycled row's tag replaces it.
        // Every view is looked up again below in either case.
        holder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.review_list_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position must be below reviewList.size(), which getCount reports.
        final ReviewEntity entity = reviewList.get(position);

        holder.divider = (ImageView) convertView.findViewById(R.id.divider);
        holder.translateRelativeLayout = (LinearLayout) convertView.findViewById(R.id.translateRelativeLayout);
        holder.comScoreTextView = (TextView) convertView.findViewById(R.id.comScoreTextView);
        holder.comtdesTextView = (TextView) convertView.findViewById(R.id.comtdesTextView);
        holder.comtimeTextView = (TextView) convertView.findViewById(R.id.comtimeTextView);
        holder.cominterTextView = (TextView) convertView.findViewById(R.id.cominterTextView);
        holder.comnameTextView = (TextView) convertView.findViewById(R.id.comnameTextView);
        holder.translateImageButton = (TextView) convertView.findViewById(R.id.translateImageButton);
        holder.translateResTextView = (TextView) convertView.findViewById(R.id.translateResTextView);
        holder.reviewStarView = (StarLinearView) convertView.findViewById(R.id.reviewStarView);
        holder.userIconImageLoadView = (ImageLoadView) convertView.findViewById(R.id.userIconImg);
        holder.userAuthor = (TextView) convertView.findViewById(R.id.userAuthor);
        holder.reviewRatingBar = (RatingBar) convertView.findViewById(R.id.reviewRatingBar);
        holder.commentTimeTextView = (TextView) convertView.findViewById(R.id.commentTimeTextView);

        String userIconPath = entity.getUserFace();
        // The same value is used for width and height and passed, with "f", to converImageUrl to
        // build the avatar URL.
        int imageWidth = DensityUtil.dip2px(context, 25);
        int imageHeight = DensityUtil.dip2px(context, 25);
        try {
            // The placeholder goes in first so a recycled row does not keep the previous user's
            // avatar while the URL loads. If decoding it runs out of memory, the error is
            // swallowed and the old image stays.
            holder.userIconImageLoadView.setImageResource(R.drawable.head_sculpture);
        }
        catch (OutOfMemoryError e) {
        }
        if (!TextUtils.isEmpty(userIconPath)) {

            String iconUrl = ImageUtils.converImageUrl(imageWidth, imageHeight, "f", userIconPath);
            holder.userIconImageLoadView.setImageUrlCircle(iconUrl, mHandler);
        } else {
            // No user icon: pick a default avatar by review id
            int random = entity.getId() % 10;
            Bitmap bmp = null;
            Resources res = context.getResources();
            switch (random) {

                case 0:
                case 1:
                    bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.head_1);
                    break;
                case 2:
                    bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_2);
                    break;
                case 3:
                    bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_3);
                    break;
                case 4:
                    bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_4);
                    break;
                case 5:
                    bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_5);
                    break;
                case 6:
                    bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_6);
                    break;
                case 7:
                    bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_7);
                    break;
                case 8:
                    bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_8);
                    break;
                case 9:
                    bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_9);
                    break;
            }
            holder.userIconImageLoadView.setImageBitmap(bmp);
        }

        holder.userAuthor.setText(entity.getAuthor());

        // 评论分数
        String scroeString = entity.getScore();
        if (!TextUtils.isEmpty(scroeString)) {
            // Only the rating bar is hidden when the score is empty. A recycled row that was
            // hidden is made visible again here.
            float score = StringUtils.getStarScore(scroeString);
            holder.reviewRatingBar.setVisibility(View.VISIBLE);
            holder.reviewRatingBar.setRating(score);
        } else {
            holder.reviewRatingBar.setVisibility(View.GONE);
        }

        // All three translation views start hidden, so a recycled row never keeps another row's
        // translation state; the checks below reopen them.
        holder.translateImageButton.setVisibility(View.GONE);
        holder.translateRelativeLayout.setVisibility(View.GONE);
        holder.translateResTextView.setVisibility(View.GONE);

        // 展开全文
        if (this.spreadPos.contains(position)) {
            holder.comtdesTextView.setMaxLines(Integer.MAX_VALUE);
            holder.comtdesTextView.setEllipsize(null);

            holder.translateResTextView.setMaxLines(Integer.MAX_VALUE);
            holder.translateResTextView.setEllipsize(null);

        } else {
            holder.comtdesTextView.setMaxLines(2);
            holder.comtdesTextView.setEllipsize(TextUtils.TruncateAt.END);

            holder.translateResTextView.setMaxLines(2);
            holder.translateResTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Display text is the first non-empty of getCommentCn, getComment and getPros; if all are
        // empty, the star view stands in for the text.
        String commentString = "";
        if (!TextUtils.isEmpty(entity.getCommentCn())) {
            commentString = entity.getCommentCn();
        } else if (!TextUtils.isEmpty(entity.getComment())) {
            commentString = entity.getComment();
        } else if (!TextUtils.isEmpty(entity.getPros())) {
            commentString = entity.getPros();
        }
        if (!TextUtils.isEmpty(commentString)) {
            holder.comtdesTextView.setVisibility(View.VISIBLE);
            holder.reviewStarView.setVisibility(View.GONE);
            holder.comtdesTextView.setText(commentString);
        } else {
            int score = 0;

            try {
                // Halves the score and rounds half up. For example, "8.5" gives 4.25 + 0.5 = 4.75,
                // which truncates to 4, and "9" gives 5. A null or non-numeric score throws, is
                // caught, and leaves 0.
                score = (int) (Float.parseFloat(entity.getScore()) / 2 + 0.5f);
            }
            catch (Exception e) {}
            holder.comtdesTextView.setVisibility(View.GONE);
            holder.reviewStarView.setVisibility(View.VISIBLE);
            holder.reviewStarView.setevaluate(score);
        }
        // The translate control shows only when the entity's translate flag is 0 and there is text
        // to show.
        if (entity.getTranslate() == 0 && !TextUtils.isEmpty(commentString)) {
            holder.translateImageButton.setText(context.getResources().getString(R.string.translate));
            holder.translateImageButton.setVisibility(View.VISIBLE);
            holder.translateRelativeLayout.setVisibility(View.VISIBLE);
        }

        // Captured by the listeners below. Each bind replaces the listeners, so taps act on the
        // position this view was last bound to.
        int currentPos = position;
        // Scans every entry; a match shows the stored translation and switches the label to
        // translate_no.
        for (int i = 0; i < translatePos.size(); i++) {

            if (position == translatePos.get(i)) {

                holder.translateResTextView.setVisibility(View.VISIBLE);
                holder.translateResTextView.setText(translateRes.get(i));

                holder.translateImageButton.setText(context.getResources().getString(R.string.translate_no));
            }
        }

        // The cast to Integer makes remove take the value rather than an index. Without it,
        // tapping row 5 would delete the sixth entry, or throw.
        holder.comtdesTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!spreadPos.contains(currentPos)) {
                    spreadPos.add(currentPos);
                } else {
                    spreadPos.remove((Integer) currentPos);
                }
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        notifyDataSetChanged();
                    }
                });
            }
        });

        holder.translateRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A second tap on a translated row drops its entry from both lists at the same
                // index and redraws at once, hiding the translation.
                if (translatePos.contains(currentPos)) {

                    for (int i = 0; i < translatePos.size(); i++) {

                        if (currentPos == translatePos.get(i)) {
                            translatePos.remove(i);
                            translateRes.remove(i);
                        }
                    }
                    notifyDataSetChanged();
                } else {

                    // Source text is getComment, then getPros; getCommentCn is not tried here,
                    // unlike the displayed text.
                    fromString = reviewList.get(currentPos).getComment();
                    if (TextUtils.isEmpty(fromString)) {
                        fromString = reviewList.get(currentPos).getPros();
                    }
                    final String sourceString = fromString;
                    // The request runs off the UI thread. Its results are posted back through
                    // mHandler into the shared lists, followed by the redraw.
                    httpManager.submit(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                // The text is URL-encoded with the "utf8" charset and sent with
                                // "auto" as the source language and "zh" as the target.
                                String translateString = service.invokeTranslate(URLEncoder.encode(sourceString, "utf8"),
                                        "auto", "zh");
                                // Removes every "null" substring and every <b> and </b> tag from
                                // the response. replaceAll takes a regex, but none of these three
                                // patterns has special characters, so they match literally.
                                if (translateString.contains("null")) {
                                    translateString = translateString.replaceAll("null", "");
                                }
                                if (translateString.contains("<b>")) {
                                    translateString = translateString.replaceAll("<b>", "");
                                }
                                if (translateString.contains("</b>")) {
                                    translateString = translateString.replaceAll("</b>", "");
                                }
                                final String result = translateString;
                                // Both lists are appended inside one runnable on the handler,
                                // which keeps them paired at the same index.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        translateRes.add(result);
                                        translatePos.add(currentPos);
                                    }
                                });
                            }
                            catch (ServiceException e) {
                                // Only ServiceException shows the no_translate toast. Any other
                                // exception, including an encoding failure, is dropped without a
                                // message.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        ToastUtil.centerShow(context, R.string.no_translate);
                                    }

                                });
                            }
                            catch (Exception e) {
                            }
                            finally {
                                // Posted in every case. It is queued after the add runnable on the
                                // same handler, so on success the redraw already sees the new
                                // entry.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        notifyDataSetChanged();
                                    }

                                });
                            }
                        }
                    });
                }
            }
        });

        // Keep only the date part of the time string
        String timString = entity.getTime();
        // Keeps the text before the first space: "abc def" becomes "abc". A string with no space,
        // or an empty one, is shown as is; null reaches setText unchanged.
        if (timString != null && timString.length() > 0 && timString.contains(" ")) {
            timString = timString.substring(0, timString.indexOf(" "));
        }

        holder.commentTimeTextView.setText(timString);
        holder.cominterTextView.setText(entity.getSiteName());
        return convertView;
    }
}
