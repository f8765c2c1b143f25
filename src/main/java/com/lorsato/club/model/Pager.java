/*
 * Serializable media item whose values are each read under several getter names: count through
 * getCount, getType and getMediaType; label through getLabel, getUrl and getMediaUrl; and unit
 * through getUnit and getThumbnailUrl.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class Pager implements Serializable {

	private int start;
	/**
	 * The media type. AppUtils looks up the cached image under the label for types 1 and 5, and
	 * under the unit for every other type.
	 */
	private int count;
	private String label;
	private String unit;
	private int end;
	private int step;

	public void setStart(int start) {
		this.start = start;
	}

	public int getStart() {
		return start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public int getType() {
		return count;
	}

	public int getMediaType() {
		return count;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String getUrl() {
		return label;
	}

	public String getMediaUrl() {
		return label;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public String getThumbnailUrl() {
		return unit;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setStep(int step) {
		this.step = step;
	}
}
