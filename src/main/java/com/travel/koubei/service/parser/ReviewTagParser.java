/*
 * Parses review tags from the "tags" array into ReviewLabelEntity objects. When external storage
 * is mounted, it also saves the raw array to a file named after the module given to the
 * constructor. The typed method checks "ret" first, wraps the array as {"reviewTag": [...]},
 * writes that text out, and only then builds the entities. The map variant returns null. JSON
 * errors become ErrorCode.JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.os.Environment;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.ReviewLabelEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewTagParser extends BaseParser {

	/**
	 * This is the prefix of the cache file name; for a module "hotel" the path is <external
	 * storage>/mta/hotelreviewtags.txt.
	 */
	private String module;

	public ReviewTagParser(String module) {
		this.module = module;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {
		// Callers of the map variant get null rather than an empty list.
		return null;
	}

	@Override
	public ArrayList<ReviewLabelEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<ReviewLabelEntity> list = new ArrayList<ReviewLabelEntity>();
		String jsonStr = StringUtils.converStreamToString(in);

		try {
			JSONObject obj = JSONObjectInstrumentation.init(jsonStr);
			int errorCode = obj.getInt("ret");
			if (errorCode != ERROR_CODE_SUCCESS) {
				String errorMessage = obj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			JSONArray jsonArray = obj.getJSONArray("tags");
			JSONObject allData = new JSONObject();
			try {
				allData.put("reviewTag", jsonArray);
			} catch (JSONException e1) {

				e1.printStackTrace();
			}

			// Cache the tags on external storage; without a card only the list is returned
			String SDstate = Environment.getExternalStorageState();
			if (SDstate.equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "mta" + File.separator + module
						+ "reviewtags" + ".txt");
				// Creates the mta directory on first use; the result of mkdirs is not checked, so
				// a failure shows up as FileNotFoundException below.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				PrintStream p = null;
				try {
					// The file is overwritten on each call, and a write failure is only printed
					// while parsing continues.
					p = new PrintStream(new FileOutputStream(file));
					String data = !(allData instanceof JSONObject) ? allData
							.toString() : JSONObjectInstrumentation.toString(allData);
					p.print(data);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (p != null)
						p.close();
				}
			}

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				ReviewLabelEntity entity = new ReviewLabelEntity();
				// property is read with getInt, while id goes through getString and
				// Integer.valueOf; num is kept as text.
				entity.setId(Integer.valueOf(entityObj.getString("id")));
				entity.setProperty(entityObj.getInt("property"));
				entity.setName(entityObj.getString("tag"));
				entity.setNum(entityObj.getString("num"));

				list.add(entity);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;

	}

}
