/*
 * Serializable bean of four fields, each reachable under several names: code through setCode,
 * setIcon and setIconResId; name through setName, setTitle and setLabel; count through setCount,
 * setId and setActionType; and extra through setExtra, setTarget, setData and setAd. Among setters
 * that share a field, the last one called decides what every matching getter returns.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class Message2 implements Serializable {

	private int code;
	private String name;
	private int count;
	/**
	 * Holds whatever was stored last: a Venue, a Store, an Ad or any object. Every getter returns
	 * Object, so callers cast back to the type they put in.
	 */
	private Object extra;

	public void setCode(int code) {
		this.code = code;
	}

	public void setIcon(int code) {
		this.code = code;
	}

	public void setIconResId(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * EventActionOptionAdapter uses this value as the left drawable resource of a dialog row and
	 * getLabel as that row's text.
	 */
	public int getIconResId() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String name) {
		this.name = name;
	}

	public void setLabel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public String getLabel() {
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setId(int count) {
		this.count = count;
	}

	/**
	 * Writes the count field, so it overwrites a count or id set before, and getCount then returns
	 * the action type.
	 */
	public void setActionType(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public int getActionType() {
		return count;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public void setTarget(Venue extra) {
		this.extra = extra;
	}

	public void setData(Store extra) {
		this.extra = extra;
	}

	public void setAd(Ad extra) {
		this.extra = extra;
	}

	public Object getExtra() {
		return extra;
	}

	public Object getTarget() {
		return extra;
	}

	public Object getData() {
		return extra;
	}

	public Object getAd() {
		return extra;
	}
}
