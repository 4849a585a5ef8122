/*
 * Wraps one string id that is serialized under "progress_id" and can be passed through a Parcel.
 * It is built from a user's id or a treatment's name.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProgressId implements Parcelable {
	@SerializedName("progress_id")
	private String id;

	public ProgressId() {
	}

	public ProgressId(Parcel source) {
		id = source.readString();
	}

	public ProgressId(User source) {
		if (source != null){
			id = source.getId();
		}
	}

	/**
	 * The treatment's name, not an id, becomes the value. A null treatment, like a null user,
	 * leaves the id null.
	 */
	public ProgressId(Treatment source) {
		if (source != null){
			id = source.getName();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ProgressId> CREATOR
			= new Parcelable.Creator<ProgressId>() {
		public ProgressId[] newArray(int size) {
			return new ProgressId[size];
		}

		public ProgressId createFromParcel(Parcel source) {
			return new ProgressId(source);
		}
	};
}
