/*
 * Holds one age category's average score and BMI. These values are read from JSON through Gson
 * field names and passed between Android components as a Parcelable. Ordering compares only the
 * age category.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Average implements Parcelable, Comparable<Average>{
	
	@SerializedName("age_cat")
	private int ageCat;
	
	@SerializedName("avgScore")
	private float avgScore;
	
	@SerializedName("avgBmi")
	private float avgBmi;

	/**
	 * Has no serialized name. It is carried through the parcel as an int, 1 for true and 0 for
	 * false.
	 */
	private boolean isYou = false;

	public Average(){
		
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other mixes up the values.
	 */
	public Average(Parcel in){
		ageCat = in.readInt();
		avgScore = in.readFloat();
		avgBmi = in.readFloat();
		isYou = in.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ageCat);
		dest.writeFloat(avgScore);
		dest.writeFloat(avgBmi);
		dest.writeInt(isYou ? 1 : 0);
	}

	public int getAgeCat() {
		return ageCat;
	}

	public void setAgeCat(int ageCat) {
		this.ageCat = ageCat;
	}

	public float getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}

	public float getAvgBmi() {
		return avgBmi;
	}

	public void setAvgBmi(float avgBmi) {
		this.avgBmi = avgBmi;
	}

	public boolean isYou() {
		return isYou;
	}

	public void setIsYou(boolean isYou) {
		this.isYou = isYou;
	}

	public static final Creator<Average> CREATOR = new Creator<Average>() {
		@Override
		public Average createFromParcel(Parcel in) {
			return new Average(in);
		}

		@Override
		public Average[] newArray(int size) {
			return new Average[size];
		}
	};

	@Override
	public int compareTo(Average another) {
		// Sorts by ascending category: categories 3 and 5 give -2, so category 3 comes first.
		return this.ageCat - another.getAgeCat();
	}
}
