/*
 * Holds one guide entry as text fields plus a module name and a separate numeric module type, each
 * starting empty or 0.
 */
package com.travel.koubei.service.entity;

/**
 * One entry of a place guide section: a text (content) or a link to a list of one module.
 */
public class PlaceDetailItemEntity extends BaseEntity {

	private String title = "";
	private String name = "";
	private String content = "";
	/**
	 * A String here, unlike the int list of PlaceDetailEntity; the two fields are unrelated.
	 */
	private String list = "";
	private String module = "";
	/**
	 * Stored, not derived: unlike CollectDetailEntity.getModuleType, setting module leaves this
	 * unchanged, so both must be set together.
	 */
	private int moduleType = 0;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
}
