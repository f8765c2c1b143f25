/*
 * Serializable holder of an enabled flag, a text value and untyped start and end values.
 * isSuccess, getMessage and getResult return the enabled flag, the text and the start value under
 * second names.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class RangeFilter implements Serializable {

	private boolean enabled;
	private String value;
	/**
	 * Typed as Object, so callers must cast what they read back, and a wrong cast fails only at
	 * run time with ClassCastException.
	 */
	private Object startValue;
	private Object endValue;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSuccess() {
		return enabled;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String getMessage() {
		return value;
	}

	public void setStartValue(Object startValue) {
		this.startValue = startValue;
	}

	public Object getStartValue() {
		return startValue;
	}

	public Object getResult() {
		return startValue;
	}

	public void setEndValue(Object endValue) {
		this.endValue = endValue;
	}

	public Object getEndValue() {
		return endValue;
	}
}
