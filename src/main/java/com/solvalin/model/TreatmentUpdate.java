/*
 * Builds the JSON body that changes both the period and the type of a treatment. It can also
 * travel in a Parcel.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of a treatment update: _id, period and type.
 */
public class TreatmentUpdate implements Parcelable {
	@SerializedName("_id")
	private String id;

	/**
	 * A primitive, so Gson always writes it, as 0 when it was never set.
	 */
	@SerializedName("period")
	private float period;

	@SerializedName("type")
	private String type;

	public TreatmentUpdate() {
	}

	/**
	 * Reads in the order writeToParcel writes: id, then period, then type. Both must change
	 * together or the fields will be read wrongly.
	 */
	public TreatmentUpdate(Parcel source) {
		id = source.readString();
		period = source.readFloat();
		type = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order the Parcel constructor reads.
		dest.writeString(id);
		dest.writeFloat(period);
		dest.writeString(type);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPeriod(float period) {
		this.period = period;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<TreatmentUpdate> CREATOR
			= new Parcelable.Creator<TreatmentUpdate>() {
		public TreatmentUpdate[] newArray(int size) {
			return new TreatmentUpdate[size];
		}

		public TreatmentUpdate createFromParcel(Parcel source) {
			return new TreatmentUpdate(source);
		}
	};
}
