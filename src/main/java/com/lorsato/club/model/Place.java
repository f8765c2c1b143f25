/*
 * Serializable description of a place: text, image, icon and link URLs, a color, coordinates, an
 * address, a list of photo items, a rating and a featured flag, all set and read through plain
 * accessors with no checks.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Place implements Serializable {

	private int level;
	private String name;
	private String description;
	private String imageUrl;
	private String iconUrl;
	private String linkUrl;
	private String color;
	/**
	 * Both coordinates start at -1 rather than 0, so a place whose coordinate setters were never
	 * called reports -1 for each.
	 */
	private double latitude = -1;
	private double longitude = -1;
	private String address;
	/**
	 * setPhotos keeps the caller's list itself and getPhotos returns that same list, so a change
	 * made through either reference is seen through the other. The field is null until it is set.
	 */
	private ArrayList<Pager> photos;
	/**
	 * Any int is stored; no range is enforced here.
	 */
	private int rating;
	private boolean featured;

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColor() {
		return color;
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

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setPhotos(ArrayList<Pager> photos) {
		this.photos = photos;
	}

	public ArrayList<Pager> getPhotos() {
		return photos;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getRating() {
		return rating;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public boolean isFeatured() {
		return featured;
	}
}
