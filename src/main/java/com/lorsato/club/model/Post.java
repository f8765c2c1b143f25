/*
 * Serializable post with title, subtitle, summary, author and source text, counters, a list of
 * comment items, a score and a pinned flag, each kept as given with no validation.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Post implements Serializable {

	private int rank;
	private String title;
	private String subtitle;
	private String summary;
	private int views;
	private int likes;
	private String author;
	private String source;
	/**
	 * The list passed to setComments is stored as is and handed back by getComments, so the caller
	 * and this post share one list. It is null until set.
	 */
	private ArrayList<Pager> comments;
	/**
	 * A plain int; nothing here derives it from the views or likes.
	 */
	private int score;
	private boolean pinned;

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setComments(ArrayList<Pager> comments) {
		this.comments = comments;
	}

	public ArrayList<Pager> getComments() {
		return comments;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isPinned() {
		return pinned;
	}
}
