package com.travel.koubei.adapter;

/**
 * Data source for a wheel picker.
 */
public interface WheelAdapter {
	/** 
	 * 得到 item 的总数 
	 * @return
	 */ 
	public int getItemsCount(); 
	
	/** 
	 * 得到 item 的最大长度
	 */ 
	public int getMaximumLength();
	
	
	/** 
	 * 得到指定位置的 item 文本
	 */ 
	public String getItem(int index);
	
}
