package com.lorsato.inputmethod;

/**
 * Mark Type of the widget
 */
enum MarkType{
	/**
	 * Values index markIcons, so the order must match getValue.
	 */
	EMPTY_MARK(0),
	ERROR_MARK(1),
	OK_MARK(2);
	
	private final int state;
	
	private MarkType(int state){
		this.state = state;
	}
	public int getValue(){
		return state;
	}
}
