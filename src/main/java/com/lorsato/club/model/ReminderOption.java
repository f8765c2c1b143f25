/*
 * Serializable reminder choice pairing a label with a number of minutes. The index is stored
 * through setIndex and has no getter.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class ReminderOption implements Serializable {

	private int index;
	private String label;
	private int minutes;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public int getMinutes() {
		return minutes;
	}
}
