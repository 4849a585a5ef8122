/*
 * Holds one analysis score: an id, a total, and the values for forehead, eyes, cheeks and mouth,
 * named as the JSON fields for Gson. It can be copied and passed through a Parcel.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Score implements Parcelable {

	/**
	 * Maps the JSON key "_id".
	 */
	@SerializedName("_id")
	private String id;

	/**
	 * Stored exactly as received; nothing here derives the total from the four parts.
	 */
	@SerializedName("total")
	private float total;

	@SerializedName("forehead")
	private float forehead;

	@SerializedName("eyes")
	private float eyes;

	@SerializedName("cheeks")
	private float cheeks;

	@SerializedName("mouth")
	private float mouth;

	public Score() {

	}

	/**
	 * Reads the id first and then five floats, in the same order writeToParcel writes them.
	 */
	protected Score(Parcel in) {
		id = in.readString();
		total = in.readFloat();
		forehead = in.readFloat();
		eyes = in.readFloat();
		cheeks = in.readFloat();
		mouth = in.readFloat();
	}

	/**
	 * A null source gives an empty score with a null id and every value at 0.
	 */
	public Score(Score in){
		if (in != null) {
			id = in.getId();
			total = in.getTotal();
			forehead = in.getForehead();
			eyes = in.getEyes();
			cheeks = in.getCheeks();
			mouth = in.getMouth();
		}
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeFloat(total);
		dest.writeFloat(forehead);
		dest.writeFloat(eyes);
		dest.writeFloat(cheeks);
		dest.writeFloat(mouth);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Score> CREATOR = new Creator<Score>() {
		@Override
		public Score createFromParcel(Parcel in) {
			return new Score(in);
		}

		@Override
		public Score[] newArray(int size) {
			return new Score[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public float getForehead() {
		return forehead;
	}

	public void setForehead(float forehead) {
		this.forehead = forehead;
	}

	public float getEyes() {
		return eyes;
	}

	public void setEyes(float eyes) {
		this.eyes = eyes;
	}

	public float getCheeks() {
		return cheeks;
	}

	public void setCheeks(float cheeks) {
		this.cheeks = cheeks;
	}

	public float getMouth() {
		return mouth;
	}

	public void setMouth(float mouth) {
		this.mouth = mouth;
	}

}
