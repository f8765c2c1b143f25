/*
 * Serializable holder of an offer's expiry date and image URL, filled by setters and read back by
 * getters.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class Offer implements Serializable {

	private String expiryDate;
	private String imageUrl;

	public void setEndDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Gives the image URL, the same value that getImageUrl returns.
	 */
	public String getKey() {
		return imageUrl;
	}
}
