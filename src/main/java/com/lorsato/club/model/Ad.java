/*
 * Serializable bean for an ad, filled through setters and read through getters. Several setters
 * are named differently from the field they fill: setPhoneNo fills phone, setEmailId fills email,
 * setUrl fills website, setShareText fills details and setEndDate fills expiryDate. setMedia and
 * setPagers write the same list, which both getItems and getPagers return.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Ad implements Serializable {

	private int id;
	private String title;
	private String description;
	private int adTypeId;
	private int positionId;
	private int clubId;
	private String phone;
	private String email;
	private String website;
	private String details;
	/**
	 * Latitude and longitude start at -1 rather than 0, so an ad whose coordinates were never set
	 * reads back -1 from both getters.
	 */
	private double latitude = -1;
	private double longitude = -1;
	private String location;
	private String expiryDate;
	private ArrayList<Pager> pagers;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setAdTypeId(int adTypeId) {
		this.adTypeId = adTypeId;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	public void setClubId(int clubId) {
		this.clubId = clubId;
	}

	public void setPhoneNo(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setEmailId(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setUrl(String website) {
		this.website = website;
	}

	public String getWebsite() {
		return website;
	}

	/**
	 * The share text is stored as details and read back only through getDetails.
	 */
	public void setShareText(String details) {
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

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setEndDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	/**
	 * The list is stored as given, not copied, so later changes to the caller's list show through
	 * both getters.
	 */
	public void setMedia(ArrayList<Pager> pagers) {
		this.pagers = pagers;
	}

	public void setPagers(ArrayList<Pager> pagers) {
		this.pagers = pagers;
	}

	/**
	 * Returns the same list as getPagers; changes made through either one are seen by the other.
	 */
	public ArrayList<Pager> getItems() {
		return pagers;
	}

	public ArrayList<Pager> getPagers() {
		return pagers;
	}
}
