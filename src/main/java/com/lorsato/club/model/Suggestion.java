package com.lorsato.club.model;

import java.io.Serializable;

/**
 * Serializable word suggestion; getText and toString both return the word, which is null until
 * setWord is called.
 */
public class Suggestion implements Serializable {

	private int id;
	private String word;

	public void setId(int id) {
		this.id = id;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getText() {
		return word;
	}

	@Override
	public String toString() {
		return word;
	}
}
