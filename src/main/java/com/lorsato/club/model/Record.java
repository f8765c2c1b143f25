/*
 * Serializable record of an int code, a name and an int size, with a setter and a getter for each
 * and no checks.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class Record implements Serializable {

	private int code;
	private String name;
	private int size;

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
