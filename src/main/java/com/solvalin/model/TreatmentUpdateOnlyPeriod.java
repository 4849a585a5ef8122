/*
 * Builds a JSON body that changes only a treatment's period. It has no type field, so a type can
 * never be sent.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of a treatment update carrying only _id and period.
 */
public class TreatmentUpdateOnlyPeriod implements Parcelable {
	@SerializedName("_id")
	private String id;

	/**
	 * A primitive, so it is always written, as 0 if setPeriod was never called.
	 */
	@SerializedName("period")
	private float period;

	public TreatmentUpdateOnlyPeriod() {
	}

	/**
	 * Reads id, then period, the order writeToParcel writes. Keep the two in step.
	 */
	public TreatmentUpdateOnlyPeriod(Parcel source) {
		id = source.readString();
		period = source.readFloat();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must keep the order the Parcel constructor reads.
		dest.writeString(id);
		dest.writeFloat(period);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPeriod(float period) {
		this.period = period;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<TreatmentUpdateOnlyPeriod> CREATOR
			= new Parcelable.Creator<TreatmentUpdateOnlyPeriod>() {
		public TreatmentUpdateOnlyPeriod[] newArray(int size) {
			return new TreatmentUpdateOnlyPeriod[size];
		}

		public TreatmentUpdateOnlyPeriod createFromParcel(Parcel source) {
			return new TreatmentUpdateOnlyPeriod(source);
		}
	};
}
