/*
 * Wraps one treatment name that is serialized under "custom_name" and can be passed through a
 * Parcel. It can be built from a Treatment, taking that treatment's name.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TreatmentUpdateOnlyName implements Parcelable {
	@SerializedName("custom_name")
	private String custom_name;

	public TreatmentUpdateOnlyName() {
	}

	public TreatmentUpdateOnlyName(Parcel source) {
		custom_name = source.readString();
	}

	public TreatmentUpdateOnlyName(Treatment source) {
		if (source != null){
			custom_name = source.getName();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(custom_name);
	}

	/**
	 * The accessors use "name", but they read and write the custom_name field that goes to JSON.
	 */
	public String getName() {
		return custom_name;
	}

	public void setName(String name) {
		this.custom_name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<TreatmentUpdateOnlyName> CREATOR
			= new Parcelable.Creator<TreatmentUpdateOnlyName>() {
		public TreatmentUpdateOnlyName[] newArray(int size) {
			return new TreatmentUpdateOnlyName[size];
		}

		public TreatmentUpdateOnlyName createFromParcel(Parcel source) {
			return new TreatmentUpdateOnlyName(source);
		}
	};
}
