/*
 * Holds welcome-page data as an EntranceBean with public id, name and cover fields, which are read
 * and written directly, with no accessors.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;

public class WelcomeBean extends BaseEntity {

	/**
	 * This field is public and null until assigned, so callers check it before reading its fields.
	 */
	public EntranceBean entrance;

	public static class EntranceBean implements Serializable {

		/**
		 * 欢迎页面 id
		 */
		public String id;

		/**
		 * 欢迎页面名称
		 */
		public String name;

		/**
		 * 欢迎页面图片地址
		 */
		public String cover;

	}
}
