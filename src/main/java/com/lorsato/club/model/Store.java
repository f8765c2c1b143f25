/*
 * Serializable store record in which several setters store into a field of another name:
 * setSubtitle fills description, setIconUrl fills phone, setImageUrl fills email, setThumbUrl
 * fills website, setLink fills details, setAddress fills location and setPhone fills expiryDate.
 * The getters are named after the fields, so a value passed to setIconUrl comes back from
 * getPhone. The tags list is written by setTags or setMediaList and read by getTags, getMediaList,
 * getPagers or getPages, all of which use the one field.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Store implements Serializable {

	private int kind;
	private String title;
	private String description;
	private int width;
	private int height;
	private int depth;
	private String phone;
	private String email;
	private String website;
	private String details;
	/**
	 * Both coordinates start at -1 rather than 0, so a store whose coordinate setters were never
	 * called reports -1.
	 */
	private double latitude = -1;
	private double longitude = -1;
	private String location;
	private String expiryDate;
	private ArrayList<Pager> tags;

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

	public void setSubtitle(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setIconUrl(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setImageUrl(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setThumbUrl(String website) {
		this.website = website;
	}

	public String getWebsite() {
		return website;
	}

	public void setLink(String details) {
		this.details = details;
	}

	public String getDetails() {
		return details;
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

	public void setAddress(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Writes expiryDate; the phone is set only through setIconUrl.
	 */
	public void setPhone(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setTags(ArrayList<Pager> tags) {
		this.tags = tags;
	}

	public void setMediaList(ArrayList<Pager> tags) {
		this.tags = tags;
	}

	public ArrayList<Pager> getTags() {
		return tags;
	}

	public ArrayList<Pager> getMediaList() {
		return tags;
	}

	public ArrayList<Pager> getPagers() {
		return tags;
	}

	public ArrayList<Pager> getPages() {
		return tags;
	}
}
