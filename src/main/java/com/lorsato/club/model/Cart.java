/*
 * Serializable cart holding a list of Product items, an int total and two flags, each read and
 * written through plain accessors.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Cart implements Serializable {

	private ArrayList<Product> items;
	private int total;
	/**
	 * Both flags start true, so a new cart is active and visible until a setter clears them.
	 */
	private boolean active = true;
	private boolean visible = true;

	public void setItems(ArrayList<Product> items) {
		this.items = items;
	}

	public ArrayList<Product> getItems() {
		return items;
	}

	/**
	 * Returns the same list as getItems.
	 */
	public ArrayList<Product> getProducts() {
		return items;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
