package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A skin-care treatment: a verified product of a brand or a custom one named by the user. Ids sort
 * in creation order, so sorted lists end with the newest.
 */
public class Treatment implements Parcelable, Comparable<Treatment> {

	@SerializedName("_id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("desc")
	private String desc;

	@SerializedName("photo")
	private String photo;

	@SerializedName("brand_name")
	private String brandName;

	@SerializedName("custom_name")
	private String customName;

	/**
	 * "D" for day or "N" for night.
	 */
	@SerializedName("type")
	private String type;

	/**
	 * Usage time in weeks.
	 */
	@SerializedName("period")
	private float period;

	public Treatment() {

	}

	/**
	 * Read order must match writeToParcel.
	 */
	protected Treatment(Parcel in) {
		id = in.readString();
		name = in.readString();
		desc = in.readString();
		photo = in.readString();
		brandName = in.readString();
		customName = in.readString();
		type = in.readString();
		period = in.readFloat();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(photo);
		dest.writeString(brandName);
		dest.writeString(customName);
		dest.writeString(type);
		dest.writeFloat(period);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Treatment> CREATOR = new Creator<Treatment>() {
		@Override
		public Treatment createFromParcel(Parcel in) {
			return new Treatment(in);
		}

		@Override
		public Treatment[] newArray(int size) {
			return new Treatment[size];
		}
	};

	@Override
	public int compareTo(Treatment another) {
		return id.compareTo(another.getId());
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getPhoto() {
		return photo;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getCustomName() {
		return customName;
	}

	public String getType() {
		return type;
	}

	public float getPeriod() {
		return period;
	}

}
