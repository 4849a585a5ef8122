/*
 * Holds one point of a trend: a date string, the bio data, the score and the treatments for that
 * point, filled by Gson and passed through a Parcel. The date may be stored in one of two forms,
 * and realDate records which one. A string from JSON or setDate has three trailing characters that
 * are cut off before parsing with the receive format, while setDateDate stores the exact format.
 * getDateDate and compareTo rely on that flag to order trends by time.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.solvalin.App;
import com.solvalin.R;
import com.solvalin.util.CommonUtils;

import java.util.Date;
import java.util.List;

public class Trend implements Parcelable, Comparable<Trend> {

	@SerializedName("date")
	private String date;

	@SerializedName("bio")
	private BioData bio;

	@SerializedName("score")
	private Score score;

	@SerializedName("treatments")
	private List<Treatment> treatments;

	/**
	 * False means the stored date has three extra trailing characters that must be removed before
	 * parsing. setDateDate sets it true, and setDate clears it.
	 */
	private boolean realDate = false;

	/**
	 * Has no serialized name and is not written to the parcel.
	 */
	private int count;

	public Trend() {
	}

	/**
	 * realDate and count are not in the parcel, so after a round trip they are false and 0.
	 */
	protected Trend(Parcel in) {
		date = in.readString();
		bio = in.readParcelable(BioData.class.getClassLoader());
		score = in.readParcelable(Score.class.getClassLoader());
		treatments = in.createTypedArrayList(Treatment.CREATOR);
	}

	/**
	 * Shallow copy: bio, score and the treatments list are shared with the source. The date keeps
	 * its form, so realDate is copied with it.
	 */
	public Trend(Trend in) {
		if (in != null) {
			date = in.getDate();
			realDate = in.realDate;
			bio = in.getBio();
			score = in.getScore();
			treatments = in.getTreatments();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(date);
		dest.writeParcelable(bio, flags);
		dest.writeParcelable(score, flags);
		dest.writeTypedList(treatments);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Clears realDate, because a date set this way is treated like one from JSON.
	 */
	public void setDate(String date) {
		realDate = false;
		this.date = date;
	}

	/**
	 * Always cuts three characters, whatever realDate says: a 22-character string is cut to its
	 * first 19 before parsing. An empty or null date gives "".
	 */
	public String getFormattedDate(String dateFormat) {
		if (TextUtils.isEmpty(date)) {
			return "";
		} else {
			Date date2 = CommonUtils.convertFromStringToDate(this.date.substring(0, this.date.length() - 3), App.getContext().getString( R.string.date_format_trend_receive));
			return CommonUtils.convertFromDateToString(date2, dateFormat);
		}
	}
	/**
	 * The boolean only picks this overload: the whole stored string is parsed with the receive
	 * format.
	 */
	public String getFormattedDate(String dateFormat, boolean normal) {
		if (TextUtils.isEmpty(date)) {
			return "";
		} else {
			Date date2 = CommonUtils.convertFromStringToDate(this.date, App.getContext().getString( R.string.date_format_trend_receive));
			return CommonUtils.convertFromDateToString(date2, dateFormat);
		}
	}
	/**
	 * Like the first overload, but the caller supplies the parse format that is applied to the
	 * trimmed string.
	 */
	public String getFormattedDate(String dateFormatStart, String dateFormatEnd) {
		if (TextUtils.isEmpty(date)) {
			return "";
		} else {
			Date date2 = CommonUtils.convertFromStringToDate(this.date.substring(0, this.date.length() - 3), dateFormatStart);
			return CommonUtils.convertFromDateToString(date2, dateFormatEnd);
		}
	}

	/**
	 * An empty or null date gives the current time, so such a trend sorts as "now" in compareTo.
	 */
	public Date getDateDate() {
		if (TextUtils.isEmpty(date)) {
			return new Date();
		} else if (realDate) {
			return CommonUtils.convertFromStringToDate(date, App.getContext().getString(R.string.date_format_trend_receive));
		} else {
			return CommonUtils.convertFromStringToDate(date.substring(0, date.length() - 3), App.getContext().getString(R.string.date_format_trend_receive));
		}
	}
	/**
	 * Stores the exact receive format and sets realDate, so getDateDate parses the string without
	 * trimming it.
	 */
	public void setDateDate(Date date) {
		realDate = true;
		this.date = CommonUtils.convertFromDateToString(date, App.getContext().getString(R.string.date_format_trend_receive));
	}

	public Score getScore() {
		return score;
	}

	public void setScore(Score score) {
		this.score = score;
	}

	public BioData getBio() {
		return bio;
	}

	public void setBio(BioData bio) {
		this.bio = bio;
	}

	public List<Treatment> getTreatments() {
		return treatments;
	}

	public void setTreatments(List<Treatment> treatments) {
		this.treatments = treatments;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public static final Creator<Trend> CREATOR = new Creator<Trend>() {
		@Override
		public Trend createFromParcel(Parcel in) {
			return new Trend(in);
		}

		@Override
		public Trend[] newArray(int size) {
			return new Trend[size];
		}
	};

	@Override
	public int compareTo(Trend another) {
		long compareIndex = another.getDateDate().getTime();
		long difference = this.getDateDate().getTime() - compareIndex;
		// only the sign matters; casting the millisecond difference to int would overflow
		return difference < 0 ? -1 : (difference > 0 ? 1 : 0);
	}
}
