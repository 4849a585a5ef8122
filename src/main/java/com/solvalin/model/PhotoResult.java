package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a photo upload: the photo id and its score.
 */
public class PhotoResult implements Parcelable {

	@SerializedName("_id")
	private String id;

	@SerializedName("score")
	private Score score;

	public PhotoResult() {

	}

	/**
	 * Read order must match writeToParcel: id, then score.
	 */
	protected PhotoResult(Parcel in) {
		id = in.readString();
		score = in.readParcelable(Score.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeParcelable(score, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PhotoResult> CREATOR = new Creator<PhotoResult>() {
		@Override
		public PhotoResult createFromParcel(Parcel in) {
			return new PhotoResult(in);
		}

		@Override
		public PhotoResult[] newArray(int size) {
			return new PhotoResult[size];
		}
	};

	public String getId() {
		return id;
	}

	public Score getScore() {
		return score;
	}

}
