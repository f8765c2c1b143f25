/*
 * Serializable group of Post members with a size that is set on its own; nothing makes the size
 * match the list's length.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable {

	private ArrayList<Post> members;
	private int size;

	public void setMembers(ArrayList<Post> members) {
		this.members = members;
	}

	public ArrayList<Post> getMembers() {
		return members;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
