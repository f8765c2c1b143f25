/*
 * Serializable bean for a listing, made of a kind, title, enabled flag, subtitle, url, count,
 * coordinates, rank and a string tag list. setTitle is overloaded: a String argument sets the
 * title and a boolean argument sets the enabled flag.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Listing implements Serializable {

	private int kind;
	private String title;
	private boolean enabled;
	private String subtitle;
	private String url;
	private int count;
	/**
	 * Coordinates start at -1 rather than 0, so a listing without a location reads back -1 from
	 * both getters.
	 */
	private double latitude = -1;
	private double longitude = -1;
	private int rank;
	/**
	 * Tags are stored as given; getTags returns the same list, so changes made through it show in
	 * the listing.
	 */
	private ArrayList<String> tags;

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Because this overload takes a boolean, setTitle(true) writes enabled, which isEnabled reads,
	 * and leaves the title string unchanged.
	 */
	public void setTitle(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public ArrayList<String> getTags() {
		return tags;
	}
}
