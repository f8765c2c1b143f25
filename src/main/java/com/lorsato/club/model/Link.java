/*
 * Serializable link with a position, a title, a url and an active flag, each kept as its setter
 * receives it.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class Link implements Serializable {

	private int position;
	private String title;
	private String url;
	/**
	 * The flag starts false, so a link is inactive until setActive(true) is called.
	 */
	private boolean active;

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}
}
