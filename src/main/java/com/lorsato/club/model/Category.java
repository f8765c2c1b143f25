/*
 * Serializable bean for a category, made of an int code, a name, a version, a description and an
 * icon url, each kept as its setter receives it.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class Category implements Serializable {

	private int code;
	private String name;
	private int version;
	private String description;
	private String iconUrl;

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The url is stored as a plain string; nothing here checks it or loads it.
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
