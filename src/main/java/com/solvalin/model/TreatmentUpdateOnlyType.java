/*
 * Builds a JSON body that changes only a treatment's type. There is no period field, so a period
 * cannot be sent by mistake.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of a treatment update carrying only _id and type.
 */
public class TreatmentUpdateOnlyType implements Parcelable {
	@SerializedName("_id")
	private String id;

	/**
	 * Stays null until setType is called. By default Gson leaves null fields out, so the body
	 * would then hold only _id.
	 */
	@SerializedName("type")
	private String type;

	public TreatmentUpdateOnlyType() {
	}

	/**
	 * Reads id, then type, the same order writeToParcel uses.
	 */
	public TreatmentUpdateOnlyType(Parcel source) {
		id = source.readString();
		type = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(type);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<TreatmentUpdateOnlyType> CREATOR
			= new Parcelable.Creator<TreatmentUpdateOnlyType>() {
		public TreatmentUpdateOnlyType[] newArray(int size) {
			return new TreatmentUpdateOnlyType[size];
		}

		public TreatmentUpdateOnlyType createFromParcel(Parcel source) {
			return new TreatmentUpdateOnlyType(source);
		}
	};
}
