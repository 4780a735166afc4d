/*
 * BaseEntity subclass holding a list of MenuEntity items. The list is null until setMenus runs,
 * and getMenus returns that same list.
 */
package com.travel.koubei.bean.entity;

import com.travel.koubei.service.entity.MenuEntity;

import java.util.ArrayList;

public class MenuInfoEntity extends BaseEntity {

	private ArrayList<MenuEntity> menus;

	public ArrayList<MenuEntity> getMenus() {
		return menus;
	}

	public void setMenus(ArrayList<MenuEntity> menus) {
		this.menus = menus;
	}
}
