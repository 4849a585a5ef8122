/*
 * Holds a person's weight, height, their unit strings and BMI, filled from JSON by Gson names. It
 * can be copied and passed through a Parcel. The class only stores values: it does not compute BMI
 * from weight and height and does not convert between units. The unit constants hold the strings a
 * caller can use for the two type fields.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BioData implements Parcelable {
	
	@SerializedName("weight")
	private float weight;
	
	@SerializedName("height")
	private float height;
	
	@SerializedName("weight_type")
	private String weightType;
	
	@SerializedName("height_type")
	private String heightType;
	
	@SerializedName("bmi")
	private float bmi;

	/**
	 * Unit strings for heightType and weightType. Nothing in this class checks the stored types
	 * against them.
	 */
	public static final String BIO_CM = "cm";

	public static final String BIO_FT = "ft";

	public static final String BIO_KG = "kg";

	public static final String BIO_LB = "lb";

	public BioData(){
		
	}

	/**
	 * A null source leaves the floats at 0 and both unit strings null, rather than throwing.
	 */
	public BioData(BioData in){
		if (in != null){
			weight = in.getWeight();
			height = in.getHeight();
			weightType = in.getWeightType();
			heightType = in.getHeightType();
			bmi = in.getBmi();
		}
	}

	/**
	 * The read order matches writeToParcel: two floats, two strings, then BMI. readString gives
	 * back null for a unit that was written as null.
	 */
	protected BioData(Parcel in) {
		weight = in.readFloat();
		height = in.readFloat();
		weightType = in.readString();
		heightType = in.readString();
		bmi = in.readFloat();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(weight);
		dest.writeFloat(height);
		dest.writeString(weightType);
		dest.writeString(heightType);
		dest.writeFloat(bmi);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BioData> CREATOR = new Creator<BioData>() {
		@Override
		public BioData createFromParcel(Parcel in) {
			return new BioData(in);
		}

		@Override
		public BioData[] newArray(int size) {
			return new BioData[size];
		}
	};

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getWeightType() {
		return weightType;
	}

	public void setWeightType(String weightType) {
		this.weightType = weightType;
	}

	public String getHeightType() {
		return heightType;
	}

	public void setHeightType(String heightType) {
		this.heightType = heightType;
	}

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}



}
