/*
 * Binds review rows in a RecyclerView: avatar, author, star rating, comment text with its first
 * bold span coloured, date, and an optional translation block. Translation state lives in two
 * fields keyed by row position: translateList marks rows now showing a translation, and
 * translateMap caches translated text. fillData reads that state to pick the button label, then
 * tags the translation layout with position, current mode and entity. The shared click listener
 * reads those tags and then reuses the cache, asks OnTranslateListener for new text, or hides the
 * translation. It then calls notifyDataSetChanged so fillData runs again.
 */
package com.travel.koubei.adapter.recycler;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.travel.koubei.R;
import com.travel.koubei.adapter.sitereview.presentation.presenter.HeadIdentifierPresenter;
import com.travel.koubei.adapter.sitereview.presentation.ui.IImageIdentifierView;
import com.travel.koubei.adapter.sitereview.presentation.ui.ITranslateView;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewAdapter extends RecyclerViewAdapter<ReviewEntity> {

	private HeadIdentifierPresenter headIdentifierPresenter;

	private OnTranslateListener onTranslateListener;

	/**
	 * Colour of the text between the first <b> and </b> pair in a comment.
	 */
	private final String DISTANCECOLOR = "#4ACCA6";

	/**
	 * Positions whose translation is currently displayed; a tap on a shown translation removes the
	 * position again.
	 */
	private List<Integer> translateList;
	/**
	 * Translated text by position; entries stay after the translation is hidden, so a later tap
	 * shows it again without a new request.
	 */
	private Map<Integer, String> translateMap;

	private View.OnClickListener onTranslateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EventManager.getInstance().onEvent(null, "review_translate");
			// These tags are written by fillData on translateRelativeLayout; needTranslate is true
			// while the row still shows the translate label.
			final Integer position = (Integer) v.getTag(R.id.tag_position);
			boolean needTranslate = (boolean) v.getTag(R.id.tag_value);
			final ReviewEntity entity = (ReviewEntity) v.getTag(R.id.tag_value_2);
			if (needTranslate) {
				// Cached text is reused: marking the row is enough, because fillData reads the
				// text from translateMap.
				if (translateMap.containsKey(position)) {
					translateList.add(position);
					notifyDataSetChanged();
				} else {
					if (onTranslateListener != null) {
						String content = TextUtils.isEmpty(entity.getComment()) ? entity.getPros() : entity.getComment();
						// The listener gets the review id as a string and the cleaned text; the
						// callback captures position, so the result is stored under the row that
						// was tapped.
						onTranslateListener.onTranslate(entity.getId() + "", removeHtml(content), new ITranslateView() {
							@Override
							public void onTranslateTextRetrieved(String data) {
								translateList.add(position);
								translateMap.put(position, data);
								notifyDataSetChanged();
							}

							@Override
							public void onTranslateFailed(String reason) {
								// On failure nothing is recorded, so the row keeps offering
								// translation.
								T.centerShow(R.string.no_translate);
							}
						});
					}
				}
			} else {
				// Removes by value through List.remove(Object), not by index; the cached text in
				// translateMap is kept.
				translateList.remove(Integer.valueOf(position));
				notifyDataSetChanged();
			}
		}
	};


	public ReviewAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.review_page_list_item);
		translateList = new ArrayList<>();
		translateMap = new HashMap<>();
	}

	@Override
	protected void fillData(final ViewHolderHelper setter, int position, final ReviewEntity entity) {
		// Without a face URL the avatar comes from HeadIdentifierPresenter. One presenter is
		// created lazily and reused for every such row. Each bind points it at this row's setter
		// before calling get() with the review id.
		if (TextUtils.isEmpty(entity.getUserFace())) {
			if (headIdentifierPresenter == null) {
				if (headIdentifierPresenter == null) {
					headIdentifierPresenter = new HeadIdentifierPresenter();
				}
			}
			headIdentifierPresenter.setView(new IImageIdentifierView() {
				@Override
				public void onIdentifierRetrieved(int identifier) {
					setter.setImageResource(R.id.userIconImg, identifier);
				}
			});
			headIdentifierPresenter.setId(entity.getId());
			headIdentifierPresenter.get();
		} else {
			imageLoader.setHeadImage((ImageView) setter.getView(R.id.userIconImg), entity.getUserFace());
		}

		setter.setText(R.id.userAuthor, StringUtils.getLanguageString(entity.getAuthorCn(), entity.getAuthor()));

		String scoreString = entity.getScore();
		RatingBar ratingBar = (RatingBar) setter.getView(R.id.reviewRatingBar);
		// A missing score hides the bar instead of showing zero stars; getStarScore turns the
		// score string into the bar's rating.
		if (!TextUtils.isEmpty(scoreString)) {
			float score = StringUtils.getStarScore(scoreString);
			ratingBar.setRating(score);
			ratingBar.setVisibility(View.VISIBLE);
		} else {
			ratingBar.setVisibility(View.GONE);
		}

		// The first row has no divider above it.
		if (position == 0) {
			setter.setVisibility(R.id.divider, View.GONE);
		} else {
			setter.setVisibility(R.id.divider, View.VISIBLE);
		}

		String commentString = StringUtils.getLanguageString(entity.getCommentCn(), entity.getComment());
		if (TextUtils.isEmpty(commentString)) {
			commentString = entity.getPros();
		}

		if (!TextUtils.isEmpty(commentString)) {
			int start = 0;
			int end = 0;
			// Tags are stripped, and the span covers the first bolded run. Example: "ab<b>cd</b>e"
			// gives start 2 and end 7 - 4 + 1 = 4, so the span covers "cd" in "abcde". The -3
			// offsets the removed "<b>".
			if (commentString.contains("<b>") && commentString.contains("</b>")) {
				start = commentString.indexOf("<b>");
				end = commentString.indexOf("</b>") - "</b>".length() + 1;
				commentString = commentString.replaceAll("<b>", "").replaceAll("</b>", "");
			}
			SpannableStringBuilder style = new SpannableStringBuilder(commentString);
			// start < end fails when no tag pair was found (both 0) or when </b> comes before <b>,
			// and then no span is added.
			if (start < end) {
				style.setSpan(new ForegroundColorSpan(Color.parseColor(DISTANCECOLOR)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			setter.setText(R.id.comtdesTextView, style);
		}

		// commentString may have fallen back to getPros(); translation sends getComment(), or
		// getPros() when getComment() is empty.
		if (Constants.IS_ZH && entity.getTranslate() == 0 && !TextUtils.isEmpty(commentString)) {
			// A row missing from translateList shows the translate label; a row in it shows the
			// cancel label and the cached text.
			boolean needTranslate = !translateList.contains(position);
			if (needTranslate) {
				setter.setText(R.id.translateImageButton, mContext.getResources().getString(R.string.translate));
				setter.setVisibility(R.id.translateResTextView, View.GONE);
			} else {
				setter.setText(R.id.translateImageButton, mContext.getResources().getString(R.string.translate_no));
				setter.setText(R.id.translateResTextView, translateMap.get(position));
				setter.setVisibility(R.id.translateResTextView, View.VISIBLE);
			}
			// The listener is shared by all rows, so the row's state travels in these view tags.
			setter.setTag(R.id.translateRelativeLayout, R.id.tag_position, position);
			setter.setTag(R.id.translateRelativeLayout, R.id.tag_value, needTranslate);
			setter.setTag(R.id.translateRelativeLayout, R.id.tag_value_2, entity);
			setter.getView(R.id.translateRelativeLayout).setOnClickListener(onTranslateClickListener);
			setter.setVisibility(R.id.translateRelativeLayout, View.VISIBLE);
		} else {
			// Rows that don't qualify hide both views, because a recycled row view may still show
			// them from an earlier bind.
			setter.setVisibility(R.id.translateRelativeLayout, View.GONE);
			setter.setVisibility(R.id.translateResTextView, View.GONE);
		}

		String timString = entity.getTime();
		// Only the text before the first space is kept, so a value "X Y" shows as "X"; null or
		// space-free values are shown unchanged.
		if (timString != null && timString.length() > 0 && timString.contains(" ")) {
			timString = timString.substring(0, timString.indexOf(" "));
		}
		setter.setText(R.id.comtimeTextView, timString);

	}

	public void setOnTranslateListener(OnTranslateListener onTranslateListener) {
		this.onTranslateListener = onTranslateListener;
	}

	/**
	 * Null gives "". Otherwise bold tags are dropped, the full-width comma and period become ASCII
	 * punctuation followed by a space, and CRLF becomes a space.
	 */
	private String removeHtml(String fromString) {
		if (fromString == null) {
			return "";
		}
		return fromString.replaceAll("<b>", "").replaceAll("</b>", "").replaceAll("，", ", ").replaceAll("\r\n", " ").replaceAll("。", ". ");
	}

	/**
	 * Clears both position-keyed structures; otherwise their entries would carry over to whatever
	 * review later occupies those positions.
	 */
	public void reset() {
		translateList.clear();
		translateMap.clear();
	}


	/**
	 * Called when no cached translation exists; the implementation reports back through the given
	 * ITranslateView.
	 */
	public interface OnTranslateListener {
		void onTranslate(String authorId, String content, ITranslateView iTranslateView);
	}
}
