/*
 * Backs a review list in which row 0 is a header grid of review labels and every later row shows
 * one review, shifted down by one. The selected label is held in labePos and copied into
 * ReviewLabelAdapter, and taps on a label call back into the activity to filter the list.
 * Translations are kept in two parallel lists: translatePos holds review indexes and translateRes
 * holds the matching text at the same index. Tapping translate either drops a pair or starts a
 * background request whose result is appended through the handler, after which the list redraws.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.RentalReviewActivity;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.service.entity.ReviewLabelEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.service.net.HttpTaskManager;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.widget.NoScrollGridView;
import com.travel.koubei.widget.StarLinearView;

import java.net.URLEncoder;
import java.util.ArrayList;

public class RentalReviewListAdapter extends BaseAdapter{
    private RentalReviewActivity context;
	private Handler mHandler;
    private ViewHolder holder;
    Typeface texTypefaceNormal;
    private ArrayList<ReviewEntity> reviewList;
    private ArrayList<ReviewLabelEntity> rviewLabelList;
    public ReviewLabelAdapter reviewLabelAdapter;
    /**
     * Index of the selected label in the header grid, or -1 when none is selected.
     */
    private int labePos = -1;
   
    /**
     * Each entry is a review index (position - 1) whose translation is shown; entry i belongs with
     * entry i of translateRes, so the two lists must always be added to and removed from together.
     */
    private ArrayList<Integer> translatePos;

    private ArrayList<String> translateRes;

    protected HttpTaskManager httpManager = HttpTaskManager.getInstance();

    private TravelService service = new TravelService();
    final String DISTANCECOLOR = "#4ACCA6";
    private Typeface texTypefaceXiBlack;
    private String fromString;
    /**
     * The review list is kept by reference, and setDataSource later clears and refills this same
     * instance.
     */
    public RentalReviewListAdapter(RentalReviewActivity context,Handler handler,ArrayList<ReviewEntity> reviews,
    								ArrayList<ReviewLabelEntity> rviewLabelList,int labePos)
    {
        this.context = context;
        this.mHandler = handler;
        this.reviewList = reviews;
        this.rviewLabelList = rviewLabelList;
        translatePos = new ArrayList<Integer>();
        translateRes = new ArrayList<String>();
        reviewLabelAdapter = new ReviewLabelAdapter(context, mHandler, rviewLabelList);
        this.labePos = labePos;
    }
    
    public void setCheckItem(int checkPos){
   	 	labePos = checkPos;
    }
    
    @Override
    public int getCount() {
        // The extra row is the label header, so an empty review list still gives a count of 1.
        return reviewList.size() + 1;
    }
    
	/**
	 * With isClear false, saved translations stay keyed by index and will show on whatever review
	 * now sits at that index.
	 */
	public void setDataSource(ArrayList<ReviewEntity> dataList, boolean isClear) {
		if (isClear) {
			translatePos.clear();
			translateRes.clear();
		}
		reviewList.clear();
		reviewList.addAll(dataList);
	}

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a ReviewEntity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    private class ViewHolder
    {
    	
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	holder = new ViewHolder();
    	if(position == 0){
    		 // Every row is inflated fresh and convertView is not reused, so no view state carries
    		 // over between rows.
    		 convertView = LayoutInflater.from(context).
                     inflate(R.layout.review_list_item_label, null);
    		 
    		 NoScrollGridView reviewLabelGridView = (NoScrollGridView) convertView.findViewById(R.id.reviewLabelGridView);
    		 RelativeLayout reviewRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.reviewRelativeLayout);
    		 
    		 // With no labels the header is hidden with zero padding, so row 0 takes no height.
    		 if( rviewLabelList.size() >0){
    			 reviewRelativeLayout.setPadding(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 12), 0, DensityUtil.dip2px(context, 12));
                 reviewRelativeLayout.setVisibility(View.VISIBLE); 
                 reviewLabelGridView.setAdapter(reviewLabelAdapter);
                 // The current selection is pushed into the grid adapter on each rebuild of the
                 // header, so the highlight survives list refreshes.
                 reviewLabelAdapter.setCheckItem(labePos);
                 
                 reviewLabelAdapter.notifyDataSetChanged();
                 
                 reviewLabelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    	 // Tapping the already selected label clears the selection and asks the
                    	 // activity for all reviews; any other label becomes selected and the
                    	 // activity filters by its position.
                    	 if(labePos == position){
                    		 reviewLabelAdapter.setCheckItem(-1);
                    		 reviewLabelAdapter.notifyDataSetChanged();
                    		 context.chekLabelAll();
                    		 labePos = -1;
                    	 } else {
                    		 reviewLabelAdapter.setCheckItem(position);
                        	 reviewLabelAdapter.notifyDataSetChanged();
                        	 context.chekLabel(position);
                        	 labePos = position;
                    	 }
                     }
                 });
        	 }else{
        		 reviewRelativeLayout.setPadding(0, 0, 0,0);
                 reviewRelativeLayout.setVisibility(View.GONE); 
        	 }
    		 
    	} else
        {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.review_page_list_item, null);

            // Row 0 is the header, so position 3 shows reviewList index 2.
            final ReviewEntity entity = reviewList.get(position -1);
            
            ImageView divider = (ImageView) convertView.findViewById(R.id.divider);
            
            LinearLayout translateRelativeLayout = (LinearLayout) convertView.findViewById(R.id.translateRelativeLayout);
            TextView comScoreTextView = (TextView) convertView.findViewById(R.id.comScoreTextView);
            TextView comtdesTextView = (TextView) convertView.findViewById(R.id.comtdesTextView);
            TextView comtimeTextView = (TextView) convertView.findViewById(R.id.comtimeTextView);
            TextView cominterTextView = (TextView) convertView.findViewById(R.id.cominterTextView);
            TextView comnameTextView = (TextView) convertView.findViewById(R.id.comnameTextView);
            TextView translateImageButton = (TextView) convertView.findViewById(R.id.translateImageButton);
            TextView translateResTextView = (TextView) convertView.findViewById(R.id.translateResTextView);
            StarLinearView reviewStarView = (StarLinearView) convertView.findViewById(R.id.reviewStarView);;
            
            // The first review row sits directly under the header, so its divider is hidden.
            if(position == 1){
            	 divider.setVisibility(View.GONE);
            }else{
            	 divider.setVisibility(View.VISIBLE);
            }
            
            String scroe = entity.getScore();
            // An empty score or exactly "0" shows the no_score text instead of a number.
            if(!TextUtils.isEmpty(scroe) && !scroe.equals("0")){
            	comScoreTextView.setText(scroe);
            }else{
            	comScoreTextView.setText(context.getResources().getString(R.string.no_score));
            }
            
            // All translate views start hidden and are shown below only when they apply.
            translateImageButton.setVisibility(View.GONE);
            translateRelativeLayout.setVisibility(View.GONE);
            translateResTextView.setVisibility(View.GONE);

            
            // The shown text prefers commentCn, then comment, then pros.
            String commentString = "";
            if (!TextUtils.isEmpty(entity.getCommentCn())) {
            	commentString = entity.getCommentCn();
    		} else if (!TextUtils.isEmpty(entity.getComment())){
    			commentString = entity.getComment();
    		} else if(!TextUtils.isEmpty(entity.getPros())){
    			commentString = entity.getPros();
    		}
             
            if(!TextUtils.isEmpty(commentString)){

    			int start = 0;
    			int end = 0;

    			// Only the first bold pair is coloured, and all tags are stripped. For
    			// "ab<b>cd</b>e", start is 2 and end is 7 - 4 + 1 = 4, so after stripping to
    			// "abcde" the span covers "cd".
    			if (commentString.contains("<b>") && commentString.contains("</b>")) {
    				start = commentString.indexOf("<b>");
    				end = commentString.indexOf("</b>")
    						- "</b>".length() + 1;
    				commentString = commentString.replaceAll(
    						"<b>", "");
    				commentString = commentString.replaceAll(
    						"</b>", "");
    			}

    			SpannableStringBuilder style = new SpannableStringBuilder(
    					commentString);
    			// start < end only when tags were found and enclose at least one character.
    			if (start < end) {
    				style.setSpan(new ForegroundColorSpan(Color
    						.parseColor(DISTANCECOLOR)), start, end,
    						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    			}
    			comtdesTextView.setVisibility(View.VISIBLE);
    			reviewStarView.setVisibility(View.GONE);
           		comtdesTextView.setText(style);
    		} else {
    			// With no text, stars come from half the score rounded: "7" gives 3.5 + 0.5 = 4
    			// and "8.5" gives 4.75, truncated to 4. A null or unparsable score throws and
    			// leaves 0.
    			int score = 0;
    			try {
    				score = (int) (Float.parseFloat(entity.getScore())/2 + 0.5f);
    			} catch (Exception e) {
    			}
    			
    			comtdesTextView.setVisibility(View.GONE);
    			reviewStarView.setVisibility(View.VISIBLE);
    			
    			reviewStarView.setevaluate(score);
    		}
            
            // The translate control is offered only for reviews whose getTranslate() is 0 and that
            // have text.
            if(entity.getTranslate() == 0 && !TextUtils.isEmpty(commentString)){
            	translateImageButton.setText(context.getResources().getString(R.string.translate));
            	translateImageButton.setVisibility(View.VISIBLE); 
            	translateRelativeLayout.setVisibility(View.VISIBLE);
            }
            
            // pos is captured by the click listener and the background task below, so each row
            // acts on its own review index.
            int pos = position - 1;
            // When this review has a stored translation, the text is shown and the button label
            // switches to translate_no.
            for (int i = 0; i < translatePos.size(); i++) {
                if (position-1 == translatePos.get(i)) {
                	translateResTextView.setVisibility(View.VISIBLE);
                	translateResTextView.setText(translateRes.get(i));
                	translateImageButton.setText(context.getResources().getString(R.string.translate_no)); 
                }
            }
            
            translateRelativeLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // A second tap on a translated row removes its pair and redraws, which hides
                    // the translation.
                    if (translatePos.contains(pos)) {
                        for (int i = 0; i < translatePos.size(); i++) {
                            if (pos == translatePos.get(i)) {
                                translatePos.remove(i);
                                translateRes.remove(i);
                            }
                        }
                        notifyDataSetChanged();
                    } else {

                        // The request sends comment, or pros when comment is empty; commentCn is
                        // not sent.
                        fromString = reviewList.get(pos)
                                .getComment();
                        if(TextUtils.isEmpty(fromString)){
                        	fromString = reviewList.get(pos).getPros();
                        }
                        // fromString is a shared field that another tap can overwrite, so the task
                        // reads this final copy instead.
                        final String sourceString = fromString;

                        // The translation runs off the UI thread; results are posted back through
                        // mHandler to be appended, followed by the list refresh.
                        httpManager.submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
									// The text is URL-encoded as UTF-8 and sent with source "auto"
									// and target "zh".
									String translateString = service.invokeTranslate(
									        URLEncoder.encode(sourceString, "utf8"),
									        "auto", "zh");
									// Literal "null" substrings and bold tags are stripped from
									// the returned text before it is stored.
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
									// Both lists are changed inside one posted runnable, so a pair
									// is added together and the indexes stay aligned.
									mHandler.post(new Runnable() {
										public void run() {
											translateRes.add(result);
											translatePos.add(pos);
										}
									});
                                } catch (ServiceException exception) {
                                    // A ServiceException shows the no_translate toast, while any
                                    // other exception is swallowed.
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                        	ToastUtil.centerShow(context, R.string.no_translate);
                                        }
                                    });
                                }catch (Exception exception ) {
                                } finally {
                                	// The refresh runs in finally, so the list redraws on success
                                	// or failure; it is posted after the add, so the handler runs
                                	// the add first.
                                	mHandler.post(new Runnable() {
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
            
        	// A date-time value loses everything from its first space on, leaving only the date.
        	String timString = entity.getTime();
        	if(timString != null && timString.length() > 0){
        		// keep only the date part before the first space
        		int spaceIndex = timString.indexOf(" ");
        		if (spaceIndex >= 0) {
        			timString = timString.substring(0, spaceIndex);
        		}
        	}
        	
        	// The all-zero date marks a missing time and hides the field.
        	if("0000-00-00".equals(timString)){
        		comtimeTextView.setVisibility(View.GONE);
        	} else {
        		comtimeTextView.setVisibility(View.VISIBLE);
        		comtimeTextView.setText(timString);
        	}
            
            
            // Site name and author are set even when null.
            cominterTextView.setText(entity.getSiteName());
            comnameTextView.setText(entity.getAuthor());
            
        }
    	
    	return convertView;
    }
}
