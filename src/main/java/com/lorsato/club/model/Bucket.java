/*
 * Serializable pair of a list of Place entries and a count; the count is set on its own, so
 * nothing makes it match the list's size.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Bucket implements Serializable {

	private ArrayList<Place> entries;
	private int count;

	public void setEntries(ArrayList<Place> entries) {
		this.entries = entries;
	}

	public ArrayList<Place> getEntries() {
		return entries;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
