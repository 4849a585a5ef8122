package com.solvalin.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of a native login: the provider's access token and user id.
 */
public class UserLogin {

	@SerializedName("access_token")
	private String accessToken;

	@SerializedName("user_id")
	private String userId;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
