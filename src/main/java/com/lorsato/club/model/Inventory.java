/*
 * Serializable bean for an inventory entry made of ints, strings and a Pager list. Four getters
 * read a field under another name: getText returns subtitle, getCategory returns score, getDate
 * returns link and getMediaList returns items. Any setter therefore also changes what its alias
 * returns.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Inventory implements Serializable {

	private int kind;
	private String title;
	private String subtitle;
	private int width;
	private int depth;
	private int height;
	private String iconUrl;
	private String imageUrl;
	private int rank;
	private int score;
	private String link;
	/**
	 * Items are stored as given; getItems and getMediaList return this same list.
	 */
	private ArrayList<Pager> items;
	/**
	 * Count and limit are independent ints that are each set directly; nothing here keeps count
	 * within limit.
	 */
	private int count;
	private int limit;
	private int minAge;

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Returns the subtitle, the same value as getSubtitle.
	 */
	public String getText() {
		return subtitle;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getDepth() {
		return depth;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Returns the score, so setScore also decides what this returns.
	 */
	public int getCategory() {
		return score;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	/**
	 * Returns the link string, so setLink also decides what this returns.
	 */
	public String getDate() {
		return link;
	}

	public void setItems(ArrayList<Pager> items) {
		this.items = items;
	}

	public ArrayList<Pager> getItems() {
		return items;
	}

	/**
	 * Returns the same list as getItems.
	 */
	public ArrayList<Pager> getMediaList() {
		return items;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}
}
