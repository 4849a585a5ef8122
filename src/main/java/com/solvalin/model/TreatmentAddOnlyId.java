/*
 * Wraps one string id that is serialized under "_id" and can be passed through a Parcel. It can be
 * built from a user's id or from a treatment's name. Apart from the JSON key, it matches
 * ProgressId.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TreatmentAddOnlyId implements Parcelable {
	@SerializedName("_id")
	private String id;

	public TreatmentAddOnlyId() {
	}

	public TreatmentAddOnlyId(Parcel source) {
		id = source.readString();
	}

	public TreatmentAddOnlyId(User source) {
		if (source != null){
			id = source.getId();
		}
	}

	/**
	 * Takes the treatment's name as the id; a null treatment leaves the id null.
	 */
	public TreatmentAddOnlyId(Treatment source) {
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

	public static final Parcelable.Creator<TreatmentAddOnlyId> CREATOR
			= new Parcelable.Creator<TreatmentAddOnlyId>() {
		public TreatmentAddOnlyId[] newArray(int size) {
			return new TreatmentAddOnlyId[size];
		}

		public TreatmentAddOnlyId createFromParcel(Parcel source) {
			return new TreatmentAddOnlyId(source);
		}
	};
}
