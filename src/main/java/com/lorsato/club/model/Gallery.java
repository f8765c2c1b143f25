/*
 * Serializable bean for one gallery entry, made of an index, a title, a size, a full url, a
 * thumbnail url, a caption, alt text and a list of Pager images.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Gallery implements Serializable {

	private int index;
	private String title;
	/**
	 * Width and height are ints that stay 0 until their setters run.
	 */
	private int width;
	private int height;
	private String url;
	private String thumbnailUrl;
	private String caption;
	private String altText;
	private ArrayList<Pager> images;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * The full url and the thumbnail url are separate fields, so setting one leaves the other
	 * unchanged.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setAltText(String altText) {
		this.altText = altText;
	}

	/**
	 * The images list is stored as given and getImages returns that same list.
	 */
	public void setImages(ArrayList<Pager> images) {
		this.images = images;
	}

	public ArrayList<Pager> getImages() {
		return images;
	}
}
