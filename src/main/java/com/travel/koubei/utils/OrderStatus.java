/*
 * Maps an order status code to its display text, background drawable and text colour, each through
 * its own switch over the codes -2, -1, 0, 1, 2, 3, 4 and 9. A code outside that set gets the text
 * of code 0 but the background and colour of codes 3, 4 and 9. reservable turns true into 1 and
 * false into 0.
 */
package com.travel.koubei.utils;

import android.content.Context;

import com.travel.koubei.R;

/**
 * 
 * <p>
 * 
 * @Title: OrderStatus.java
 *         </p>
 *         <p>
 *         类型说明:
 *         <ol>
 *         <li>-2 订单已过期</li>
 *         <li>-1 订单已取消</li>
 *         <li>0 未支付</li>
 *         <li>1 审核中</li>
 *         <li>2 已接单</li>
 *         <li>3 已完成</li>
 *         <li>9 已退款</li>
 *         </ol>
 */
public class OrderStatus {
	/**
	 * 
	 * <p>
	 * 文字描述
	 * 
	 * @param status
	 * @param mContext
	 * @return
	 */
	public static String getStatus(int status, Context mContext) {
		// Text comes from the context's string resources; the negative codes use names with a
		// trailing underscore, e.g. -2 reads order_status_2_ while 2 reads order_status_2.
		String statusText;
		switch (status) {// -2已过期 -1已取消 0未接单 1审核中（已支付）2已接单 3已出游 4已完成 9已退款
		case -2:
			statusText = mContext.getResources().getString(R.string.order_status_2_);
			break;
		case -1:
			statusText = mContext.getResources().getString(R.string.order_status_1_);
			break;
		case 0:
			statusText = mContext.getResources().getString(R.string.order_status_0);
			break;
		case 1:
			statusText = mContext.getResources().getString(R.string.order_status_1);
			break;
		case 2:
			statusText = mContext.getResources().getString(R.string.order_status_2);
			break;

		case 3:
			statusText = mContext.getResources().getString(R.string.order_status_3);
			break;
		case 4:
			statusText = mContext.getResources().getString(R.string.order_status_4);
			break;
		case 9:
			statusText = mContext.getResources().getString(R.string.order_status_9);
			break;
		default:
			statusText = mContext.getResources().getString(R.string.order_status_0);
			break;
		}

		return statusText;
	}

	/**
	 * 
	 * <p>
	 * 背景图片
	 * 
	 * @param status
	 * @param mContext
	 * @return
	 */
	public static int getStatusBac(int status, Context mContext) {
		int statusbac;
		// Groups: -2 and -1 share one drawable, 0 has its own, 1 and 2 share another, and 3, 4, 9
		// and any other code share the last; the context is not used.
		switch (status) {
		case -2:
			statusbac = R.drawable.order_status_c99;
			break;
		case -1:
			statusbac = R.drawable.order_status_c99;
			break;
		case 0:
			statusbac = R.drawable.order_status_no;
			break;
		case 1:
			statusbac = R.drawable.order_status_al;
			break;
		case 2:
			statusbac = R.drawable.order_status_al;
			break;

		case 3:
			statusbac = R.drawable.order_status_de;
			break;
		case 4:
			statusbac = R.drawable.order_status_de;
			break;
		case 9:
			statusbac = R.drawable.order_status_de;
			break;
		default:
			statusbac = R.drawable.order_status_de;
			break;
		}
		return statusbac;
	}

	/**
	 * 
	 * <p>
	 * 颜色描述
	 * 
	 * @param status
	 * @param mContext
	 * @return
	 */
	public static int getStatusColor(int status, Context mContext) {
		int color;
		// Same grouping as getStatusBac, resolved through Resources.getColor into a colour value
		// rather than a resource id.
		switch (status) {
		case -2:
			color = mContext.getResources().getColor(R.color.c99);
			break;
		case -1:
			color = mContext.getResources().getColor(R.color.c99);
			break;
		case 0:

			color = mContext.getResources().getColor(R.color.red);
			break;
		case 1:
			color = mContext.getResources().getColor(R.color.text_green_color);
			break;
		case 2:
			color = mContext.getResources().getColor(R.color.text_green_color);
			break;

		case 3:
			color = mContext.getResources().getColor(R.color.c43);
			break;
		case 4:
			color = mContext.getResources().getColor(R.color.c43);
			break;
		case 9:
			color = mContext.getResources().getColor(R.color.c43);
			break;
		default:
			color = mContext.getResources().getColor(R.color.c43);
			break;
		}
		return color;
	}

	public static int reservable(boolean isOrder) {
		int re = 0;
		if (isOrder) {
			re = 1;
		} else {
			re = 0;
		}
		return re;
	}
}
