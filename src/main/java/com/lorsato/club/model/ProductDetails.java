/*
 * Serializable product detail record of quantity, SKU, brand, price, stock, discount, color, size
 * and material; it has setters and no getters.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class ProductDetails implements Serializable {

	private int quantity;
	private String sku;
	private String brand;
	/**
	 * A double, so prices carry binary floating-point rounding; for example, 0.1 plus 0.2 is not
	 * exactly 0.3.
	 */
	private double price;
	private int stock;
	private int discount;
	private String color;
	private String size;
	private String material;

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setMaterial(String material) {
		this.material = material;
	}
}
