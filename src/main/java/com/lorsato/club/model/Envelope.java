/*
 * Serializable wrapper made of a code, an Object payload, a label and a sequence number. The code,
 * the payload and the label can each be reached under two names that share one field.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class Envelope implements Serializable {

	private int code;
	private Object payload;
	private String label;
	private int sequence;

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Writes the same field as setCode, so whichever of the two runs last decides what both
	 * getCode and getType return.
	 */
	public void setType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getType() {
		return code;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	/**
	 * Same field as setPayload; because the payload is an Object, readers have to cast it back to
	 * the type that was put in.
	 */
	public void setData(Object payload) {
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}

	public Object getData() {
		return payload;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Stores the string in label, so getLabel returns the value given here.
	 */
	public void setDate(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getSequence() {
		return sequence;
	}
}
