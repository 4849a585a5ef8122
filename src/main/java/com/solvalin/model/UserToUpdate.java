/*
 * Holds a subset of the profile (birth date, gender, ethnicity, bio data, country, name and guide
 * flag) under the same JSON keys as User. It can be filled from a User and passed between Android
 * components as a Parcelable.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserToUpdate implements Parcelable {

    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";

    @SerializedName("birth_date")
    private String birthDate;

    @SerializedName("gender")
    private String gender;

    @SerializedName("ethnicity")
    private String ethnicity;

    @SerializedName("bio_data")
    private BioData bioData;

    @SerializedName("country")
    private String country;

    @SerializedName("name")
    private String name;

    /**
     * Defaults to false here, unlike User's guide, and the no-argument constructor leaves it so.
     */
    @SerializedName("guide")
    private boolean guide;

    public UserToUpdate() {
    }

    /**
     * A null user leaves every field at its default; otherwise the bio data is the same object the
     * user holds, not a copy, so a change through one shows in the other.
     */
    public UserToUpdate(User user) {
        if (user != null) {
            birthDate = user.getBirthDate();
            gender = user.getGender();
            ethnicity = user.getEthnicity();
            country = user.getCountry();
            bioData = user.getBioData();
            name = user.getName();
            guide = user.isGuide();
        }
    }

    /**
     * Bio data sits before country in this order, unlike in User; the read order here and the
     * write order in writeToParcel only need to agree with each other, so both must change
     * together.
     */
    protected UserToUpdate(Parcel in) {
        birthDate = in.readString();
        gender = in.readString();
        ethnicity = in.readString();
        bioData = in.readParcelable(BioData.class.getClassLoader());
        country = in.readString();
        name = in.readString();
        guide = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(birthDate);
        dest.writeString(gender);
        dest.writeString(ethnicity);
        dest.writeParcelable(bioData, flags);
        dest.writeString(country);
        dest.writeString(name);
        // The guide flag goes last as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (guide ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserToUpdate> CREATOR = new Creator<UserToUpdate>() {
        @Override
        public UserToUpdate createFromParcel(Parcel in) {
            return new UserToUpdate(in);
        }

        @Override
        public UserToUpdate[] newArray(int size) {
            return new UserToUpdate[size];
        }
    };

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public BioData getBioData() {
        return bioData;
    }

    public void setBioData(BioData bioData) {
        this.bioData = bioData;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
