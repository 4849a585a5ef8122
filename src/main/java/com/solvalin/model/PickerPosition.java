package com.solvalin.model;

/**
 * Where a picker starts: its unit system and its displayed value.
 */
public class PickerPosition {

	private boolean isSI;

	private String value;

	public boolean isSI() {
		return isSI;
	}

	public void setIsSI(boolean isSI) {
		this.isSI = isSI;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
