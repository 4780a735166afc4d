/*
 * Holds one dish as a name, an address, a price and a recommend count; each defaults to empty or
 * 0.
 */
package com.travel.koubei.service.entity;

/**
 * A dish of a restaurant's menu (menu?hotelId=, iteminfo menus).
 */
public class MenuEntity extends BaseEntity {

	private String name = "";
	/**
	 * A whole-number price, so fractional amounts cannot be held, and 0 is also the value before
	 * any setter runs.
	 */
	private int price = 0;
	private String url = "";
	private int recommends = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getRecommends() {
		return recommends;
	}

	public void setRecommends(int recommends) {
		this.recommends = recommends;
	}
}
