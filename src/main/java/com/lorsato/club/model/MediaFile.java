/*
 * Serializable bean describing a media file by name, size, image url, duration, mime type, codec,
 * bitrate and preview and download urls.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class MediaFile implements Serializable {

	private String name;
	/**
	 * Width, height, duration and bitrate are ints that stay 0 until their setters run.
	 */
	private int width;
	private int height;
	private String imageUrl;
	private int duration;
	private String mimeType;
	private String codec;
	private int bitrate;
	/**
	 * Preview and download urls are separate strings, so setting one leaves the other unchanged.
	 */
	private String previewUrl;
	private String downloadUrl;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * The image url is a field of its own, separate from the preview and download urls.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setCodec(String codec) {
		this.codec = codec;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
