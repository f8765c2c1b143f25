/*
 * Serializable article record holding dimensions, texts, image URLs, a list of media items and
 * flags. AppUtils passes the whole object to the article form under extra_Model, so it must stay
 * serializable. Its editArticle reads width as the category id and uses the first options item as
 * the image to copy from the cache. Two fields are read under two names: code by getCode and
 * getId, and priority by getPriority and getStatus.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {

	private int code;
	private String name;
	private String label;
	private String description;
	/**
	 * AppUtils.editArticle passes this value as the category id and also hands it to
	 * ArticleParser.categoryName.
	 */
	private int width;
	private int height;
	private int depth;
	private int weight;
	private int priority;
	private String thumbUrl;
	private String imageUrl;
	/**
	 * editArticle reads only the first item, and only when the list is non-null and non-empty. The
	 * list reference is shared with the caller.
	 */
	private ArrayList<Pager> options;
	private int quantity;
	private boolean visible;

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getId() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getDepth() {
		return depth;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public int getStatus() {
		return priority;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setOptions(ArrayList<Pager> options) {
		this.options = options;
	}

	public ArrayList<Pager> getOptions() {
		return options;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
