/*
 * Serializable folder with an index, a name and a list of Gallery children.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Folder implements Serializable {

	private int index;
	private String name;
	private ArrayList<Gallery> children;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Stores the list itself rather than a copy, so later changes to the caller's list show
	 * through getChildren.
	 */
	public void setChildren(ArrayList<Gallery> children) {
		this.children = children;
	}

	public ArrayList<Gallery> getChildren() {
		return children;
	}
}
