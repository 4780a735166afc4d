/*
 * Holds translation segments as a list of Dst entries and joins their dst strings into one text on
 * demand. The joined text is cached in translatedResult, and no setter in this class writes that
 * field.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

public class TranslateBean extends BaseEntity {

	private List<Dst> trans_result;
	/**
	 * 译文
	 */
	private String translatedResult;

	public List<Dst> getTrans_result() {
		return trans_result;
	}
	
	public void setTrans_result(List<Dst> trans_result) {
		this.trans_result = trans_result;
	}

	/**
	 * Rebuilds only when the cached text is empty and the list is non-null, so a later call
	 * returns the cache even if the list has changed. Example: dst values "Hi ", null and
	 * "<b>you</b>" join to "Hi null<b>you</b>", because StringBuffer appends null as "null"; the
	 * replacements then reduce this to "Hi you".
	 */
	public String getTranslatedResult() {
		if (StringUtils.isEmpty(translatedResult) && null != trans_result) {
			StringBuffer translateStringBuffer = new StringBuffer();
			for(Dst dst : trans_result){
				translateStringBuffer.append(dst.getDst());
			}
			translatedResult = translateStringBuffer.toString();
			if(translatedResult.contains("null")){
				translatedResult = translatedResult.replaceAll("null", "");
			}
			if(translatedResult.contains("<b>")){
				translatedResult = translatedResult.replaceAll("<b>", "");
			}
			if(translatedResult.contains("</b>")){
				translatedResult = translatedResult.replaceAll("</b>", "");
			}
		}
		return translatedResult;
	}
	
	public static class Dst{
		private String dst;

		public String getDst() {
			return dst;
		}

		public void setDst(String dst) {
			this.dst = dst;
		}
	}
}
