/*
 * Parses the reply for one collection and returns a one-element list of CollectEntity. Its nested
 * detail list carries photos and reviews for each item. Once "ret" matches ERROR_CODE_SUCCESS, the
 * top-level fields are read strictly. The nested "list" is parsed inside its own try, so a
 * malformed or absent list leaves the entity without details instead of failing the call. Other
 * "ret" codes throw a ServiceException with the reply's "msg", and JSONExceptions outside the
 * nested block become JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.CollectDetailEntity;
import com.travel.koubei.service.entity.CollectEntity;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectParser extends BaseParser {

    @Override
    public ArrayList<CollectEntity> executeToObject(InputStream inputStream)
            throws ServiceException {
        ArrayList<CollectEntity> datas = new ArrayList<CollectEntity>();
        String jsonStr = StringUtils.converStreamToString(inputStream);
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);

            // 操作结果
            int errorCode = jsonObject.getInt("ret");
            if (errorCode == ERROR_CODE_SUCCESS) {
                JSONObject itemSiteObj = jsonObject.getJSONObject("collect");
                final CollectEntity itemEntity = new CollectEntity();
                // These seven fields are required, and a missing one aborts the whole parse. id is
                // parsed from a string by Integer.valueOf, so a non-numeric id throws
                // NumberFormatException.
                itemEntity.setId(Integer.valueOf(itemSiteObj.getString("id")));
                itemEntity.setName(itemSiteObj.getString("name"));
                itemEntity.setCover(itemSiteObj.getString("cover"));
                itemEntity.setInfo(itemSiteObj.getString("info"));
                itemEntity.setDesc(itemSiteObj.getString("desc"));
                itemEntity.setMddIds(itemSiteObj.getString("mddIds"));
                itemEntity.setTitle(itemSiteObj.getString("title"));
                

                // detail list is optional; a parse failure leaves it unset
                try {
		            JSONArray itemjsonArray = itemSiteObj.getJSONArray("list");
		            int itemcount = itemjsonArray.length();
		            // The details are attached only after the loop finishes, so one bad item
		            // discards every item. For three items where the second lacks "photos", none
		            // are kept and setCollectDetailEntities is never called.
		            ArrayList<CollectDetailEntity> entities = new ArrayList<CollectDetailEntity>();
		            for (int i = 0; i < itemcount; i++) {
		                JSONObject itemSiteObj1 = itemjsonArray.getJSONObject(i);
		                final CollectDetailEntity itemEntity1 = new CollectDetailEntity();
		                // Unlike the top level, numbers here are read with getInt, which org.json
		                // also accepts when the value is a numeric string.
		                itemEntity1.setId(itemSiteObj1.getInt("id"));
		                itemEntity1.setCollectId(itemSiteObj1.getInt("collectId"));
		                itemEntity1.setRecordId(itemSiteObj1.getInt("recordId"));
		                // getString turns a JSON null into the text "null", so both an empty
		                // string and a null map to placeId 0. For "placeId": null, the else branch
		                // runs.
		                if (!TextUtils.isEmpty(itemSiteObj1.getString("placeId")) && !"null".equals(itemSiteObj1.getString("placeId"))){
		                    itemEntity1.setPlaceId(itemSiteObj1.getInt("placeId"));
		                }else{
		                    itemEntity1.setPlaceId(0);
		                }
		                itemEntity1.setScore(itemSiteObj1.getString("score"));
		                itemEntity1.setReviewCount(itemSiteObj1.getInt("reviewCount"));
		                itemEntity1.setDesc(itemSiteObj1.getString("desc"));
		                itemEntity1.setCover(itemSiteObj1.getString("cover"));
		                itemEntity1.setInfo(itemSiteObj1.getString("info"));
		                itemEntity1.setModule(itemSiteObj1.getString("module"));
		                itemEntity1.setName(itemSiteObj1.getString("name"));
		                itemEntity1.setParent(itemSiteObj1.getString("parent"));
		                itemEntity1.setPlaceName(itemSiteObj1.getString("placeName"));
		                itemEntity1.setTitle(itemSiteObj1.getString("title"));
		                
		                // photos and reviews are required arrays on every detail item, though
		                // either may be empty.
		                JSONArray photoArray  = itemSiteObj1.getJSONArray("photos");
		                ArrayList<PhotoEntity> photoEntities = new ArrayList<PhotoEntity>();
		                for (int j = 0; j < photoArray.length(); j++) {
		                	JSONObject photoObject = photoArray.getJSONObject(j);
				            PhotoEntity photoEntity = new PhotoEntity();
				            photoEntity.setId(photoObject.getInt("id"));
				            photoEntity.setUrl(photoObject.getString("url"));
				            photoEntity.setInfo(photoObject.getString("info"));
		                	photoEntities.add(photoEntity);
				        }
		                itemEntity1.setPhotos(photoEntities);
		                
		                JSONArray reviewArray  = itemSiteObj1.getJSONArray("reviews");
		                ArrayList<ReviewEntity> reviewEntities = new ArrayList<ReviewEntity>();
		                for (int k = 0; k < reviewArray.length(); k++) {
		                	JSONObject reviewObject = reviewArray.getJSONObject(k);
		                	ReviewEntity reviewEntity = new ReviewEntity();
				            reviewEntity.setId(reviewObject.getInt("id"));
				            reviewEntity.setAuthor(reviewObject.getString("author"));
				            reviewEntity.setComment(reviewObject.getString("comment"));
				            reviewEntity.setTime(reviewObject.getString("time"));
				            reviewEntities.add(reviewEntity);
		                }
		                itemEntity1.setReviewEntity(reviewEntities);
		                entities.add(itemEntity1);
		            }
		            itemEntity.setCollectDetailEntities(entities);
		        } catch (JSONException e) {
		        }
                // The entity is added whether or not its detail list parsed.
                datas.add(itemEntity);
            } else {


                // A failure reply without "msg" is reported as JSON_PARSE_ERROR, because the
                // JSONException from getString reaches the outer catch.
                String message = jsonObject.getString("msg");
                message = TextUtils.isEmpty(message) ? DEFAULT_ERROR_MESSAGE : message;
                throw new ServiceException(errorCode, message);
            }
        } catch (JSONException e) {
            throw new ServiceException(ErrorCode.JSON_PARSE_ERROR,"");
        }
        return datas;
    }

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(
			InputStream inputStream) throws ServiceException {
		// Only the entity form exists here; the map form returns null.
		return null;
	}

}
