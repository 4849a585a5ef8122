/*
 * Holds a brand's _id and name as read from JSON. It has only getters, so the fields are filled by
 * Gson.
 */
package com.solvalin.model;

import com.google.gson.annotations.SerializedName;

/**
 * A brand of verified treatments.
 */
public class Brand {

	@SerializedName("_id")
	private String id;

	@SerializedName("name")
	private String name;

	public Brand() {

	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
