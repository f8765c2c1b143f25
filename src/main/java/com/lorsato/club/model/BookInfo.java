/*
 * Serializable bean for a book, with a plain setter and getter for each of title, author,
 * publisher, year and summary.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class BookInfo implements Serializable {

	private String title;
	private String author;
	private String publisher;
	/**
	 * An int that stays 0 until setYear is called, so a book with no year set reads back 0.
	 */
	private int year;
	private String summary;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getYear() {
		return year;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}
}
