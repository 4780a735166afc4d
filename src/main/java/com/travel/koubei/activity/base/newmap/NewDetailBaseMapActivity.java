/*
 * Turns a MapBean list, with module and page, into JSON via StringUtils and passes it to the
 * page's refreshMarker function.
 */
package com.travel.koubei.activity.base.newmap;

import com.travel.koubei.bean.MapBean;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;

public class NewDetailBaseMapActivity extends NewBaseMapActivity {

	protected <T extends MapBean> void initMarkers(ArrayList<T> list, int module, int page) {
		String json = StringUtils.objectToJsonString(list, module, page);
		mWebView.loadUrl("javascript:refreshMarker(" + json + ");");
	}
}
