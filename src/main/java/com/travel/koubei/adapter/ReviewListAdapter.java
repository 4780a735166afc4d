/*
 * Builds the rows of a review list whose first row is a header holding a label filter grid, with
 * one row per review after it. Each review row shows an avatar, a rating, a comment with its first
 * bold span recoloured, a date and a site name. A tap on the row's translate area sends the
 * comment text to the translation service on the shared task manager. The result comes back
 * through the handler into two parallel lists, which map a review index to its translated text and
 * survive redraws until a clearing data reload. The header's selected label is kept in labePos and
 * pushed into the label adapter each time the header is built.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.activity.main.review.ReviewActivity;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.service.entity.ReviewLabelEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.service.net.HttpTaskManager;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.widget.NoScrollGridView;
import com.travel.koubei.widget.StarLinearView;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ReviewListAdapter extends BaseAdapter
{
	private ViewHolder holder;
	private Handler mHandler;
	private ArrayList<ReviewEntity> reviewList;

	private ArrayList<ReviewLabelEntity> rviewLabelList;
	private TravelService service ;

	protected HttpTaskManager httpManager = HttpTaskManager.getInstance();
	/**
	 * Parallel to translateRes: entry i is the review index (row position minus one) whose
	 * translation is translateRes entry i; both lists are changed only inside runnables posted to
	 * mHandler or from the click listener.
	 */
	private ArrayList<Integer> translatePos;
	private ArrayList<String> translateRes;

	/**
	 * Shared by all rows' click listeners, so each click copies it into a final local before the
	 * background task starts and a later click cannot change the text being sent.
	 */
	private String fromString;
	Typeface texTypefaceNormal;
	private Typeface texTypefaceXiBlack;
	public ReviewLabelAdapter reviewLabelAdapter;
	private ReviewActivity context;
	/**
	 * Position of the checked label in the header grid; -1 means no label is checked.
	 */
	private int labePos = -1;
	/**
	 * Colour applied to the text that was wrapped in the first bold tag pair of a comment.
	 */
	final String DISTANCECOLOR = "#4ACCA6";
	private class ViewHolder
	{
	}

	public ReviewListAdapter(ReviewActivity context, Handler handler,ArrayList<ReviewEntity> reviews, ArrayList<ReviewLabelEntity> rviewLabelList, int labePos)
	{
		service = new TravelService();
		this.context=context;
		this.mHandler = handler;
		this.reviewList = reviews;
		this.rviewLabelList = rviewLabelList;
		this.translatePos = new ArrayList<Integer>();
		this.translateRes = new ArrayList<String>();
		// Built once here and reused by every header row that getView inflates.
		this.reviewLabelAdapter = new ReviewLabelAdapter(context, mHandler, rviewLabelList);
		this.labePos = labePos;
	}

	/**
	 * Only stores the position; the label adapter is updated the next time the header row is
	 * built.
	 */
	public void setCheckItem(int checkPos)
	{
		this.labePos = checkPos;
	}

	@Override
	public int getCount()
	{
		// One header row plus one row per review, so an empty review list still yields the header.
		return reviewList.size() + 1;
	}

	/**
	 * Swaps in the list reference without refreshing the view. Stored translations are kept unless
	 * isClear is true, and they stay keyed by index into whichever list is current.
	 */
	public void setDataSource(ArrayList<ReviewEntity> dataList, boolean isClear)
	{
		if (isClear)
		{
			translatePos.clear();
			translateRes.clear();
		}
		this.reviewList = dataList;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position rather than a review, matching getItemId.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a fresh row below, so every visibility set in this method starts from
		// the layout's defaults.
		holder = new ViewHolder();
		if (position == 0)
			{
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.review_list_item_label, null);
			NoScrollGridView reviewLabelGridView = (NoScrollGridView)convertView.findViewById(R.id.reviewLabelGridView);
			RelativeLayout reviewRelativeLayout=(RelativeLayout)convertView.findViewById(R.id.reviewRelativeLayout);
			// With no labels the header stays as a zero-padding, hidden row so position 0 still
			// exists and reviews keep starting at position 1.
			if (rviewLabelList.size() > 0)
			{
				reviewRelativeLayout.setPadding(DensityUtil.dip2px(context,3), DensityUtil.dip2px(context, 12), 0, DensityUtil.dip2px(context, 12));
				reviewRelativeLayout.setVisibility(View.VISIBLE);
				reviewLabelGridView.setAdapter(reviewLabelAdapter);
				reviewLabelAdapter.setCheckItem(labePos);
				reviewLabelAdapter.notifyDataSetChanged();
				reviewLabelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// Tapping the checked label unchecks it and asks the activity for all
						// reviews; tapping another label checks it and asks the activity to filter
						// by that label position.
						if(labePos==position){
							reviewLabelAdapter.setCheckItem(-1);
							reviewLabelAdapter.notifyDataSetChanged();
							context.chekLabelAll();
							labePos=-1;
						}else {
							reviewLabelAdapter.setCheckItem(position);
							reviewLabelAdapter.notifyDataSetChanged();
							context.chekLabel(position);
							labePos = position;
						}

					}

				});
			}else{
				reviewRelativeLayout.setPadding(0, 0, 0, 0);
				reviewRelativeLayout.setVisibility(View.GONE);
			}
			return convertView;
		}
		else
		{

			int imageWidth = 0;
			int imageHeight = 0;
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.review_page_list_item, null);

			// Row positions are shifted by one for the header, so row 1 shows review index 0.
			final ReviewEntity entity = reviewList.get(position - 1);
			final LinearLayout translateRelativeLayout=(LinearLayout)convertView.findViewById(R.id.translateRelativeLayout);
			 ImageView  divider=(ImageView)convertView.findViewById(R.id.divider);
			 TextView comScoreTextView=(TextView)convertView.findViewById(R.id.comScoreTextView);
			 TextView comtdesTextView=(TextView)convertView.findViewById(R.id.comtdesTextView);
			 TextView comtimeTextView=(TextView)convertView.findViewById(R.id.comtimeTextView);
			 TextView cominterTextView=(TextView)convertView.findViewById(R.id.cominterTextView);
			 TextView comnameTextView=(TextView)convertView.findViewById(R.id.comnameTextView);

			final TextView translateImageButton=(TextView)convertView.findViewById(R.id.translateImageButton);

			final TextView translateResTextView=(TextView)convertView.findViewById(R.id.translateResTextView);

			StarLinearView reviewStarView=(StarLinearView)convertView.findViewById(R.id.reviewStarView);
			 ImageLoadView userIconImg=(ImageLoadView)convertView.findViewById(R.id.userIconImg);

			 TextView userAuthor=(TextView)convertView.findViewById(R.id.userAuthor);
			 RatingBar reviewRatingBar=(RatingBar)convertView.findViewById(R.id.reviewRatingBar);
			String userIconPath = entity.getUserFace();
			// The avatar URL is requested at a 25 dp square in pixels.
			imageWidth = DensityUtil.dip2px(context, 25.0F);
			imageHeight = DensityUtil.dip2px(context, 25.0F);

			try
			{
				// The placeholder is set before any network load; an out-of-memory error here is
				// swallowed and leaves the view without it.
				userIconImg.setImageResource(R.drawable.head_sculpture);
			}
			catch (OutOfMemoryError e)
			{

			}
			if (!TextUtils.isEmpty(userIconPath))
			{
				userIconPath = ImageUtils.converImageUrl(imageWidth, imageHeight, "f", userIconPath);
				userIconImg.setImageUrlCircle(userIconPath, mHandler);
			}
			else
			{

				// Without an avatar URL a bundled head image is picked by the review id's last
				// digit, so the same reviewer id always gets the same picture.
				int random = entity.getId() % 10;
				Resources res = context.getResources();
				Bitmap bmp = null;
				switch (random)
				{
					case 0:
					{
						bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.head_1);
						break;
					}
					case 1:
					{
						bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.head_1);
						break;
					}
					case 2:
					{
						bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_2);
						break;
					}
					case 3:
					{
						bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_3);
						break;
					}
					case 4:
					{
						bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_4);
						break;
					}
					case 5:
					{
						bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_5);
						break;
					}
					case 6:
					{
						bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_6);
						break;
					}
					case 7:
					{
						bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_7);
						break;
					}
					case 8:
					{
						bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_8);
						break;
					}
					case 9:
					{
						bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_9);
						break;
					}
					// Reached only for a negative id, since Java's remainder keeps the sign,
					// giving a value from -9 to -1.
					default:
					{
						bmp = BitmapFactoryInstrumentation.decodeResource(res, R.drawable.hesd_9);
						break;
					}
				}
				userIconImg.setImageBitmap(bmp);

			}

			userAuthor.setText(entity.getAuthor());
			String scroeString = entity.getScore();
			 float score;
			// A missing score hides the rating bar rather than showing zero stars.
			if (!TextUtils.isEmpty(scroeString))
			{
				score = StringUtils.getStarScore(scroeString);
				reviewRatingBar.setRating(score);
			}
			else
			{
				reviewRatingBar.setVisibility(View.GONE);
			}
			String scroe = entity.getScore();
			// 评论分
			if (position == 1)
			{
				divider.setVisibility(View.GONE);
			}
			else
			{
				divider.setVisibility(View.VISIBLE);
			}
			// A score of "0" is shown with the no-score text, the same as an empty score.
			if (!TextUtils.isEmpty(scroe) && !scroe.equals("0"))
			{
				comScoreTextView.setText(scroe);
			}
			else
			{
				comScoreTextView.setText(context.getResources().getString(R.string.no_score));
			}
			// All translation views start hidden and are shown again below only when the row has
			// text to translate or a stored translation.
			translateImageButton.setVisibility(View.GONE);
			translateRelativeLayout.setVisibility(View.GONE);
			translateResTextView.setVisibility(View.GONE);
			String commentString = "";
			// Text is taken from the first non-empty of the Chinese comment, the original comment
			// and the pros.
			if (!TextUtils.isEmpty(entity.getCommentCn()))
			{
				commentString = entity.getCommentCn();
			}
			else if (!TextUtils.isEmpty(entity.getComment()))
			{
				commentString = entity.getComment();
			}
			else if (!TextUtils.isEmpty(entity.getPros()))
			{
				commentString = entity.getPros();
			}

			if (!TextUtils.isEmpty(commentString))
			{
				int start = 0;
				int end = 0;
				// Only the first bold pair is coloured. For "ab<b>cd</b>e", start is 2 and end is
				// 7 - 4 + 1 = 4; after the tags are removed the text is "abcde", and the span [2,
				// 4) covers "cd".
				if (commentString.contains("<b>") && commentString.contains("</b>"))
				{
					start = commentString.indexOf("<b>");
					end = commentString.indexOf("</b>") - "</b>".length() + 1;
					commentString = commentString.replaceAll("<b>", "");
					commentString = commentString.replaceAll("</b>", "");
				}
				SpannableStringBuilder style = new SpannableStringBuilder(commentString);
				// A closing tag found before the opening one gives start >= end, so no span is
				// applied.
				if (start < end)
					style.setSpan(new ForegroundColorSpan(Color.parseColor(DISTANCECOLOR)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				comtdesTextView.setVisibility(View.VISIBLE);
				reviewStarView.setVisibility(View.GONE);
				comtdesTextView.setText(style);
			}
			else
			{
				// With no text, the score is mapped to whole stars by halving and rounding half
				// up, so "7" gives 4 and "9" gives 5; an unparsable or null score leaves 0.
				int score2 = 0;
				try{
					score2 =(int)((Float.parseFloat(entity.getScore()) / 2)+0.5f);}
				catch (Exception e){
				}
				comtdesTextView.setVisibility(View.GONE);
				reviewStarView.setVisibility(View.VISIBLE);
				reviewStarView.setevaluate(score2);
			}
				// The translate control appears only for reviews whose translate flag is 0 and
				// that have text.
				if (entity.getTranslate() == 0 && !TextUtils.isEmpty(commentString))
				{
					translateImageButton.setText(context.getResources().getString(R.string.translate));

					translateImageButton.setVisibility(View.VISIBLE);
					translateRelativeLayout.setVisibility(View.VISIBLE);
				}

				final int pos = position - 1;
				// A stored translation for this review is shown and the button switches to its
				// undo wording.
				for (int i = 0; i < translatePos.size(); i++)
				{
					if (position - 1 == translatePos.get(i).intValue())
					{
						translateResTextView.setVisibility(View.VISIBLE);
						translateResTextView.setText(translateRes.get(i));
						translateImageButton.setText(context.getResources().getString(R.string.translate_no));
					}
				}

				translateRelativeLayout.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// A second tap on a translated row drops its stored translation and
						// redraws, which hides the result again.
						if (translatePos.contains(pos))
						{
							for (int i = 0; i < translatePos.size(); i++)
							{
								if (pos == translatePos.get(i).intValue())
								{
									translatePos.remove(i);
									translateRes.remove(i);
								}
							}
							notifyDataSetChanged();
						}
						else
						{
							// The source is the original comment or else the pros, not the Chinese
							// comment shown in the row.
							fromString = reviewList.get(pos).getComment();
							if (TextUtils.isEmpty(fromString))
							{
								fromString = reviewList.get(pos).getPros();
							}
							if (TextUtils.isEmpty(fromString))
							{
								return;
							}
							// Bold tags are stripped, full-width comma and full stop become ASCII
							// punctuation followed by a space, and CRLF becomes a space before the
							// text is URL-encoded as UTF-8.
							fromString = fromString.replaceAll("<b>", "");
							fromString = fromString.replaceAll("</b>", "");
							fromString = fromString.replaceAll("，", ", ");
							fromString = fromString.replaceAll("\r\n", " ");
							fromString = fromString.replaceAll("。", ". ");
							final String sourceString = fromString;
							httpManager.submit(new Runnable()
							{
								@Override
								public void run()
								{
									String translateString = null;

									try
									{
										// This runs on a background thread. The result is posted
										// back through mHandler to be appended to translateRes and
										// translatePos, followed by the refresh.
										translateString = service.invokeTranslate(URLEncoder.encode(sourceString, "utf8"), "auto", "zh");
										// Any literal "null" and bold tags are removed from the
										// service's reply before it is stored.
										if (translateString.contains("null"))
										{
											translateString = translateString.replaceAll("null", "");
										}
										if (translateString.contains("<b>"))
										{
											translateString = translateString.replaceAll("<b>", "");
										}
										if (translateString.contains("</b>"))
										{
											translateString = translateString.replaceAll("</b>", "");
										}
										final String result = translateString;
										mHandler.post(new Runnable()
										{
											@Override
											public void run()
											{
												translateRes.add(result);
												translatePos.add(pos);
											}
										});
									}
									catch (ServiceException e)
									{
										// Only a ServiceException produces a toast; any other
										// exception is dropped without a message.
										mHandler.post(new Runnable()
										{
											@Override
											public void run()
											{
												ToastUtil.centerShow(context, R.string.no_translate);
											}
										});

									}
									catch (Exception e1)
									{

									}
									finally
									{
										// The redraw is posted even after a failure, and it runs
										// after the add posted earlier on the same handler.
										mHandler.post(new Runnable()
										{
											@Override
											public void run()
											{
												notifyDataSetChanged();
											}
										});
									}
								}
							});

						}
					}
				});

				String timString = entity.getTime();
				if (timString != null && timString.length() > 0)
				{
					// keep only the date part
					int spaceIndex = timString.indexOf(" ");
					if (spaceIndex >= 0)
					{
						timString = timString.substring(0, spaceIndex);
					}
				}
				// A null or empty time is passed to the view unchanged.
				comtimeTextView.setText(timString);
				// The author is written both here and in userAuthor at the top of the row.
				cominterTextView.setText(entity.getSiteName());
				comnameTextView.setText(entity.getAuthor());
				return convertView;
			}
	}
}
