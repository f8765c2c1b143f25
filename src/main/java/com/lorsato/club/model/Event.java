/*
 * Serializable bean for an event, filled through setters. Type, level, start and end dates and
 * location can only be written here, while title, subtitle, organizer, contacts, website,
 * attendees, capacity and published also have getters.
 */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Event implements Serializable {

	private int type;
	private String title;
	private String subtitle;
	private int level;
	/**
	 * Start and end dates are kept as strings; nothing here parses or compares them, so their
	 * format is whatever the caller passes in.
	 */
	private String startDate;
	private String endDate;
	private String location;
	private String organizer;
	/**
	 * Contact name, email and phone are separate strings; any of them stays null when its setter
	 * is never called.
	 */
	private String contactName;
	private String contactEmail;
	private String contactPhone;
	private String website;
	/**
	 * Attendees are a list of Pager objects, stored as given by setAttendees and returned as that
	 * same list by getAttendees.
	 */
	private ArrayList<Pager> attendees;
	/**
	 * The capacity stays 0 until setCapacity is called.
	 */
	private int capacity;
	/**
	 * This flag starts false, so an event counts as unpublished until setPublished(true) is
	 * called.
	 */
	private boolean published;

	public void setType(int type) {
		this.type = type;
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

	public void setLevel(int level) {
		this.level = level;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	public String getOrganizer() {
		return organizer;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getWebsite() {
		return website;
	}

	public void setAttendees(ArrayList<Pager> attendees) {
		this.attendees = attendees;
	}

	public ArrayList<Pager> getAttendees() {
		return attendees;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public boolean isPublished() {
		return published;
	}
}
