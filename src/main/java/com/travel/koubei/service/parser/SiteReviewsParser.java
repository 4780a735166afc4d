/*
 * Parses per-site review summaries. After the usual "ret"/"msg" check, each element of the
 * "sitereviews" array becomes a SiteReviewsEntity with its review count, site name and score. An
 * optional nested "review" is converted to a ReviewEntity and attached to it. A failure in the
 * outer fields aborts the whole parse with JSON_PARSE_ERROR, but a JSON failure inside the nested
 * review only drops that review. executeToObject2 returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.bean.entity.SiteReviewsEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *分站点点评的服务解析类
 *
 */
public class SiteReviewsParser extends BaseParser{

	@Override
	public ArrayList<SiteReviewsEntity> executeToObject(InputStream inputStream) throws ServiceException {
		ArrayList<SiteReviewsEntity> siteReviews = new ArrayList<SiteReviewsEntity>();
		String jsonStr = StringUtils.converStreamToString(inputStream);

		Log.i("msg", "jsonStr = " + jsonStr);
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
			int ret = jsonObject.getInt("ret");
			if ( ERROR_CODE_SUCCESS != ret ){
				String errorMsg = jsonObject.getString("msg");
				if ( TextUtils.isEmpty(errorMsg) ){
					errorMsg = "Default Error Message!";
				}
				throw new ServiceException(ret , errorMsg);
			}
			
			JSONArray sitereviewArray = jsonObject.getJSONArray("sitereviews");
			int count = sitereviewArray.length();
			for ( int i  = 0; i < count ; i++ ){
				JSONObject sitereview = sitereviewArray.getJSONObject(i);
				SiteReviewsEntity siteEntity = new SiteReviewsEntity();
				
				siteEntity.setReviewCount(Integer.valueOf(sitereview.getString("reviewCount")));
				siteEntity.setSiteName(sitereview.getString("siteName"));
				siteEntity.setScore(sitereview.getString("score"));
				// Added before the review is read, so the site summary stays in the result even
				// when its "review" object is missing or incomplete; no review is attached in that
				// case.
				siteReviews.add(siteEntity);
				
				try{
					// Any JSONException in this block, such as an absent "review" or a missing
					// "title", is swallowed. A non-numeric review id still throws
					// NumberFormatException out of the method.
					JSONObject review = sitereview.getJSONObject("review");
					ReviewEntity entity = new ReviewEntity();
					
					entity.setId(Integer.valueOf(review.getString("id")));
					entity.setSiteName(review.getString("siteName"));
					entity.setAuthor(review.getString("author"));
					entity.setUserFace(review.getString("userface"));
					entity.setLocation(review.getString("location"));
					entity.setTime(review.getString("time"));
					entity.setScore(review.getString("score"));
					entity.setTitle(review.getString("title"));
					entity.setPros(review.getString("pros"));
					entity.setCons(review.getString("cons"));
					entity.setComment(review.getString("comment"));
					// The translated fields are optional and become empty strings when absent.
					entity.setAuthorCn(review.optString("author_cn"));
					entity.setTitleCn(review.optString("title_cn"));
					entity.setCommentCn(review.optString("comment_cn"));
					// An absent or non-numeric "translate" reads as 0.
					entity.setTranslate(review.optInt("translate"));
					siteEntity.setReviewEntity(entity);
				}catch(JSONException e){}
				
			}
			
			return siteReviews;
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException {
		return null;
	}
}
