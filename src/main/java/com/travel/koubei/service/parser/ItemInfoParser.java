/*
 * Turns the item detail JSON response into a list holding one BaseMapEntity. The stream is read to
 * text and the "ret" status is checked. The "item" object is then copied field by field: required
 * fields are read with getString, and optional ones are guarded by has(). The "sites", "menus",
 * "reviews" and "dimensionScores" arrays are each parsed in their own try block, so a missing or
 * malformed array leaves only that list unset while the entity is still returned. Any other
 * JSONException becomes a ServiceException with ErrorCode.JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.service.entity.DimensionScoresEntity;
import com.travel.koubei.service.entity.MenuEntity;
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

public class ItemInfoParser extends BaseParser {
	/**
	 * On success the list holds exactly one entity, added before the nested arrays are read, so
	 * failures inside those arrays never empty the result.
	 */
	@Override
	public ArrayList<BaseMapEntity> executeToObject(InputStream in)throws ServiceException {
		ArrayList<BaseMapEntity> list=new ArrayList<BaseMapEntity>();
		BaseMapEntity baseMapEntity;
		JSONObject jsonObj;
		JSONArray itemjsonArray;
		JSONObject itemObj;
		int itemcount;
		
		String jsonStr = StringUtils.converStreamToString(in);
		try {
			jsonObj = JSONObjectInstrumentation.init(jsonStr);

			// A missing "ret" key throws JSONException, so it is reported as JSON_PARSE_ERROR
			// rather than as a server error code.
			int errorCode = jsonObj.getInt("ret");
			if (ERROR_CODE_SUCCESS != errorCode) {
				// getString throws when "msg" is absent, so a failed response without a message
				// also ends up as JSON_PARSE_ERROR; a present but empty message is replaced by the
				// default text.
				String errorMessage = jsonObj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			
			itemObj=jsonObj.getJSONObject("item");
			
			baseMapEntity=new BaseMapEntity();
			// Numeric ids arrive as strings and are converted with Integer.valueOf, e.g.
			// "id":"123" gives 123; a missing key here aborts the whole parse.
			baseMapEntity.setId(Integer.valueOf(itemObj.getString("id")));
			baseMapEntity.setCityId(Integer.valueOf(itemObj.getString("cityId")));
			baseMapEntity.setCountryId(Integer.valueOf(itemObj.getString("countryId")));
			baseMapEntity.setName(itemObj.getString("name"));
			baseMapEntity.setNameCn(itemObj.getString("name_cn"));
			// Coordinates, price and score are kept as strings, exactly as the server sends them.
			baseMapEntity.setLat(itemObj.getString("lat"));
			baseMapEntity.setLng(itemObj.getString("lng"));
			baseMapEntity.setAddress(itemObj.getString("address"));
			baseMapEntity.setContact(itemObj.getString("contact"));
			baseMapEntity.setCover(itemObj.getString("cover"));//图片
			baseMapEntity.setPrice(itemObj.getString("price"));//价格
			baseMapEntity.setScore(itemObj.getString("score"));//评分
			baseMapEntity.setInfo(itemObj.getString("info"));
			baseMapEntity.setInfoCn(itemObj.getString("info_cn"));
			baseMapEntity.setParent(itemObj.getString("parent"));
			baseMapEntity.setCityName(itemObj.getString("cityName"));
			// Optional keys are set only when present, so absent ones keep whatever default
			// BaseMapEntity gives them.
			if (itemObj.has("star")) {
				baseMapEntity.setStar(Integer.valueOf(itemObj.getString("star")));
			}
			if(itemObj.has("tag")){
				baseMapEntity.setTag(itemObj.getString("tag"));
			}
			if (itemObj.has("tag_cn")) {
				baseMapEntity.setTagCn(itemObj.getString("tag_cn"));
			}
			// Facility falls back to "cuisines" only when "facility" is absent; if both exist,
			// "facility" wins. The Chinese variant below follows the same rule independently.
			if (itemObj.has("facility")) {
				baseMapEntity.setFacility(itemObj.getString("facility"));
			}else if (itemObj.has("cuisines")) {
				baseMapEntity.setFacility(itemObj.getString("cuisines"));
			}
			if (itemObj.has("facility_cn")) {
				baseMapEntity.setFacilityCn(itemObj.getString("facility_cn"));
			}else if (itemObj.has("cuisines_cn")) {
				baseMapEntity.setFacilityCn(itemObj.getString("cuisines_cn"));
			}
			if(itemObj.has("opening_time")){
				baseMapEntity.setOpeningTime(itemObj.getString("opening_time"));
			}
			if(itemObj.has("priceinfo")){
				baseMapEntity.setPriceinfo(itemObj.getString("priceinfo"));
			}
			if(itemObj.has("check_in")){
				baseMapEntity.setCheckIn(itemObj.getString("check_in"));
			}
			if(itemObj.has("check_out")){
				baseMapEntity.setCheckOut(itemObj.getString("check_out"));
			}
			if(itemObj.has("children")){
				baseMapEntity.setChildren(itemObj.getString("children"));
			}
			if(itemObj.has("pets")){
				baseMapEntity.setPets(itemObj.getString("pets"));
			}
			if(itemObj.has("tip")){
				baseMapEntity.setTip(itemObj.getString("tip"));
			}
			if(itemObj.has("duration")){
				baseMapEntity.setDuration(itemObj.getString("duration"));
			}
			if(itemObj.has("traffic")){
				baseMapEntity.setTraffic(itemObj.getString("traffic"));
			}
			 
			// All five counts are required. Note that "positiveReviewCount" is stored through
			// setPositionReviewCount.
			baseMapEntity.setPhotoCount(Integer.valueOf(itemObj.getString("photoCount")));
			baseMapEntity.setReviewCount(Integer.valueOf(itemObj.getString("reviewCount")));
			baseMapEntity.setPositionReviewCount(Integer.valueOf(itemObj.getString("positiveReviewCount")));
			baseMapEntity.setNeutralReviewCount(Integer.valueOf(itemObj.getString("neutralReviewCount")));
			baseMapEntity.setNegativeReviewCount(Integer.valueOf(itemObj.getString("negativeReviewCount")));
			// Added before the optional arrays, so the entity is returned even if every block
			// below fails.
			list.add(baseMapEntity);
			
			// A missing "sites" array throws JSONException, which the empty catch absorbs, leaving
			// the site list unset. Because the list is attached only after the loop, one bad
			// element drops every site rather than keeping the earlier ones.
			try {

				itemjsonArray = itemObj.getJSONArray("sites");
				itemcount = itemjsonArray.length();
				ArrayList<SiteReviewsEntity> siteReviewsEntities = new ArrayList<SiteReviewsEntity>();
				SiteReviewsEntity siteReviewsEntity;
				for (int i = 0; i < itemcount; i++) {
					JSONObject itemSiteObj = itemjsonArray.getJSONObject(i);
					siteReviewsEntity = new SiteReviewsEntity();
					siteReviewsEntity.setSiteName(itemSiteObj
							.getString("siteName"));
					siteReviewsEntity.setScore(itemSiteObj.getString("score"));
					// Unlike the string-converted counts above, this uses getInt, which also
					// accepts a numeric string.
					siteReviewsEntity.setReviewCount(itemSiteObj
							.getInt("reviewCount"));
					siteReviewsEntities.add(siteReviewsEntity);
				}
				baseMapEntity.setSiteReviewsEntity(siteReviewsEntities);
			} catch (JSONException e1) {
			}

			try {

				// Menus follow the same all-or-nothing rule as sites; price and recommends are
				// read with getInt.
				itemjsonArray = itemObj.getJSONArray("menus");
				itemcount = itemjsonArray.length();
				ArrayList<MenuEntity> menuEntities = new ArrayList<MenuEntity>();
				MenuEntity menuEntity;
				for (int i = 0; i < itemcount; i++) {
					JSONObject itemSiteObj = itemjsonArray.getJSONObject(i);
					menuEntity = new MenuEntity();
					menuEntity.setName(itemSiteObj.getString("name"));
					menuEntity.setPrice(itemSiteObj.getInt("price"));
					menuEntity.setUrl(itemSiteObj.getString("url"));
					menuEntity.setRecommends(itemSiteObj.getInt("recommends"));
					menuEntities.add(menuEntity);
				}
				baseMapEntity.setMenuEntityList(menuEntities);
			} catch (JSONException e1) {
			}

			try {

				// Reviews are all-or-nothing as well. The Chinese fields use optString, so a
				// missing key gives an empty string instead of discarding the whole review list.
				itemjsonArray = itemObj.getJSONArray("reviews");
				itemcount = itemjsonArray.length();
				ArrayList<ReviewEntity> reviewEntities = new ArrayList<ReviewEntity>();
				ReviewEntity reviewEntity;
				for (int i = 0; i < itemcount; i++) {
					JSONObject reviewObj = itemjsonArray.getJSONObject(i);
					reviewEntity = new ReviewEntity();
					reviewEntity.setId(Integer.valueOf(reviewObj.getString("id")));
					reviewEntity.setSiteName(reviewObj.getString("siteName"));
					reviewEntity.setAuthor(reviewObj.getString("author"));
					reviewEntity.setUserFace(reviewObj.getString("userface"));
					reviewEntity.setLocation(reviewObj.getString("location"));
					reviewEntity.setTime(reviewObj.getString("time"));
					reviewEntity.setScore(reviewObj.getString("score"));
					reviewEntity.setTitle(reviewObj.getString("title"));
					reviewEntity.setPros(reviewObj.getString("pros"));
					reviewEntity.setCons(reviewObj.getString("cons"));
					reviewEntity.setComment(reviewObj.getString("comment"));
					reviewEntity.setAuthorCn(reviewObj.optString("author_cn"));
					reviewEntity.setTitleCn(reviewObj.optString("title_cn"));
					reviewEntity.setCommentCn(reviewObj.optString("comment_cn"));
					// "translate" is read only when present; a present but non-numeric value still
					// throws NumberFormatException, which this catch (JSONException only) lets escape.
					if (reviewObj.has("translate")) {
						reviewEntity.setTranslate(Integer.valueOf(reviewObj.optString("translate")));
					}
					reviewEntities.add(reviewEntity);
				}
				baseMapEntity.setReviewEntity(reviewEntities);
			} catch (JSONException e1) {
			}

			try {

				// This block catches Exception rather than JSONException, so a failure of any type
				// while reading dimension scores is swallowed too.
				itemjsonArray = itemObj.getJSONArray("dimensionScores");
				itemcount = itemjsonArray.length();
				ArrayList<DimensionScoresEntity> dimensionScoresEntities = new ArrayList<DimensionScoresEntity>();
				DimensionScoresEntity dimensionScoresEntity;
				for (int i = 0; i < itemcount; i++) {
					JSONObject itemSiteObj = itemjsonArray.getJSONObject(i);
					dimensionScoresEntity = new DimensionScoresEntity();
					dimensionScoresEntity.setName(itemSiteObj.getString("name"));
					dimensionScoresEntity.setScore(itemSiteObj.getString("score"));
					dimensionScoresEntity.setTag(itemSiteObj.getString("tag"));
					dimensionScoresEntities.add(dimensionScoresEntity);
				}
				baseMapEntity.setDimensionScores(dimensionScoresEntities);
			} catch (Exception e1) {
			}

		} catch (JSONException e) {
			// The message is empty; only the error code distinguishes this failure.
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in) throws ServiceException {
		// Always null; this parser offers only the typed result.
		return null;
	}

}
