/*
 * Serializable venue record: title, subtitle, address parts, contact details, notes, coordinates,
 * status flags, a list of photo items, a list of reviews, a rating and a favorite flag, set and
 * read through plain accessors that check nothing.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Venue implements Serializable {

	/**
	 * A plain int code read back by getStatus; no values are checked here.
	 */
	private int status;
	private String title;
	private String subtitle;
	private int pageCount;
	private String location;
	private int year;
	/**
	 * City, region, country and postal code are separate strings beside location; nothing here
	 * joins or checks them.
	 */
	private String city;
	private String region;
	private String country;
	private String postalCode;
	private String phone;
	private String email;
	private String website;
	private String fax;
	private String notes;
	/**
	 * Both coordinates start at -1 rather than 0, so a venue whose coordinate setters were never
	 * called reports -1 for each.
	 */
	private double latitude = -1;
	private double longitude = -1;
	private boolean open;
	private boolean verified;
	private boolean deleted;
	/**
	 * setPhotos stores the caller's list itself and getPhotos returns that same list, so edits
	 * through either reference are visible through the other. The field is null until set.
	 */
	private ArrayList<Pager> photos;
	/**
	 * Filled only through setReviews, which keeps the caller's list itself.
	 */
	private ArrayList<ArticleInfo> reviews;
	/**
	 * Any int is kept; setRating enforces no range.
	 */
	private int rating;
	/**
	 * Read by isFavorite; it stays false until setFavorite is called.
	 */
	private boolean favorite;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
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

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion() {
		return region;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getWebsite() {
		return website;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getFax() {
		return fax;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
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

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setPhotos(ArrayList<Pager> photos) {
		this.photos = photos;
	}

	public ArrayList<Pager> getPhotos() {
		return photos;
	}

	public void setReviews(ArrayList<ArticleInfo> reviews) {
		this.reviews = reviews;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getRating() {
		return rating;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isFavorite() {
		return favorite;
	}
}
