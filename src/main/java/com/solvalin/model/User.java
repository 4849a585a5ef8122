/*
 * Models a user profile that Gson fills from JSON through the serialized-name keys and that
 * Android can pass between components as a Parcelable. The Parcel constructor and writeToParcel
 * move the same fields in one fixed order, so the two must change together. updateUser merges a
 * newer User into this one, keeping current values where the incoming ones are empty or null.
 * Height and weight units are not fields of their own: they live in the bio data's unit strings,
 * which the SI getters and setters read and write, and getPickerPositions turns the bio data into
 * three picker entries.
 */
package com.solvalin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.solvalin.enums.ConversionDirection;
import com.solvalin.util.BiometricUtils;

import java.util.ArrayList;
import java.util.List;

public class User implements Parcelable {

    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";

    @SerializedName("_id")
    private String id;

    @SerializedName("fb_id")
    private String fbId;

    @SerializedName("gl_id")
    private String glId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("birth_date")
    private String birthDate;

    @SerializedName("gender")
    private String gender;

    @SerializedName("ethnicity")
    private String ethnicity;

    @SerializedName("country")
    private String country;

    @SerializedName("locale")
    private String locale;

    @SerializedName("fb_avatar_url")
    private String fbAvatarUrl;

    @SerializedName("gl_avatar_url")
    private String glAvatarUrl;

    @SerializedName("bio_data")
    private BioData bioData;

    @SerializedName("treatments")
    private List<Treatment> treatments;

    @SerializedName("current_score")
    private Score currentScore;

    @SerializedName("name")
    private String name;

    /**
     * A JSON response without the guide key leaves this at true, because Gson builds the object
     * through the no-argument constructor when one exists.
     */
    @SerializedName("guide")
    private boolean guide = true;


    /**
     * Has no serialized-name key; it is still parceled last and copied as-is by updateUser.
     */
    boolean fromInternet = false;

    public User() {
    }


    /**
     * A field added here at a different position than in writeToParcel shifts every later read.
     */
    protected User(Parcel in) {
        id = in.readString();
        fbId = in.readString();
        glId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        birthDate = in.readString();
        gender = in.readString();
        ethnicity = in.readString();
        country = in.readString();
        locale = in.readString();
        fbAvatarUrl = in.readString();
        glAvatarUrl = in.readString();
        bioData = in.readParcelable(BioData.class.getClassLoader());
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        treatments = in.createTypedArrayList(Treatment.CREATOR);
        currentScore = in.readParcelable(Score.class.getClassLoader());
        name = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false.
        guide = in.readByte() != 0;
        fromInternet = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fbId);
        dest.writeString(glId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(birthDate);
        dest.writeString(gender);
        dest.writeString(ethnicity);
        dest.writeString(country);
        dest.writeString(locale);
        dest.writeString(fbAvatarUrl);
        dest.writeString(glAvatarUrl);
        dest.writeParcelable(bioData, flags);
        dest.writeTypedList(treatments);
        dest.writeParcelable(currentScore, flags);
        dest.writeString(name);
        dest.writeByte((byte) (guide ? 1 : 0));
        dest.writeByte((byte) (fromInternet ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Copies each field from user unless that value is empty (strings, via TextUtils.isEmpty) or
     * null (bio data, treatments, score), in which case the current value stays. Name and guide
     * are never copied, while fromInternet and both unit flags are always taken from user. For
     * example, an incoming id of "" keeps the current id, and an incoming id of "abc" replaces it.
     */
    public void updateUser(User user) {
        setId(TextUtils.isEmpty(user.getId()) ? id : user.getId());
        setFbId(TextUtils.isEmpty(user.getFbId()) ? fbId : user.getFbId());
        setGlId(TextUtils.isEmpty(user.getGlId()) ? glId : user.getGlId());
        setFirstName(TextUtils.isEmpty(user.getFirstName()) ? firstName : user.getFirstName());
        setLastName(TextUtils.isEmpty(user.getLastName()) ? lastName : user.getLastName());
        setBirthDate(TextUtils.isEmpty(user.getBirthDate()) ? birthDate : user.getBirthDate());
        setGender(TextUtils.isEmpty(user.getGender()) ? gender : user.getGender());
        setEthnicity(TextUtils.isEmpty(user.getEthnicity()) ? ethnicity : user.getEthnicity());
        setCountry(TextUtils.isEmpty(user.getCountry()) ? country : user.getCountry());
        setLocale(TextUtils.isEmpty(user.getLocale()) ? locale : user.getLocale());
        // Bio data must be settled before the unit setters below, because they write into
        // whichever BioData this user holds afterwards; when user's bio data is taken, both users
        // share that same object.
        setBioData(user.getBioData() == null ? bioData : user.getBioData());
        setFbAvatarUrl(TextUtils.isEmpty(user.getFbAvatarUrl()) ? fbAvatarUrl : user.getFbAvatarUrl());
        setGlAvatarUrl(TextUtils.isEmpty(user.getGlAvatarUrl()) ? glAvatarUrl : user.getGlAvatarUrl());
        // Only null keeps the current list; an empty incoming list replaces it.
        setTreatments(user.getTreatments() == null ? treatments : user.getTreatments());
        // Overwritten unconditionally, so a false from user clears a true here.
        setFromInternet(user.isFromInternet());
        // An incoming user with no bio data reports both unit flags as true, so these two calls
        // set the kept bio data to BIO_CM and BIO_KG, creating a BioData if this user had none.
        setHeightSI(user.isHeightSI());
        setWeightSI(user.isWeightSI());
        setCurrentScore(user.getCurrentScore() == null ? currentScore : user.getCurrentScore());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getGlId() {
        return glId;
    }

    public void setGlId(String glId) {
        this.glId = glId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getFbAvatarUrl() {
        return fbAvatarUrl;
    }

    public void setFbAvatarUrl(String fbAvatarUrl) {
        this.fbAvatarUrl = fbAvatarUrl;
    }

    public String getGlAvatarUrl() {
        return glAvatarUrl;
    }

    public void setGlAvatarUrl(String glAvatarUrl) {
        this.glAvatarUrl = glAvatarUrl;
    }

    public BioData getBioData() {
        return bioData;
    }

    public List<Treatment> getTreatments() {
        return treatments;
    }

    public void setTreatments(List<Treatment> treatments) {
        this.treatments = treatments;
    }

    public void setBioData(BioData bioData) {
        this.bioData = bioData;
    }

    public Score getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(Score currentScore) {
        this.currentScore = currentScore;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGuide() {
        return guide;
    }

    public void setGuide(boolean guide) {
        this.guide = guide;
    }

    public boolean isFromInternet() {
        return fromInternet;
    }

    /**
     * True when there is no bio data or no height type, or when the type equals BIO_CM; any other
     * stored type, such as BIO_FT, gives false.
     */
    public boolean isHeightSI() {
        return getBioData() == null || getBioData().getHeightType() == null || BioData.BIO_CM.equals(getBioData().getHeightType());
    }

    /**
     * Creates an empty BioData first if none exists, so after this call getBioData is not null.
     */
    public void setHeightSI(boolean heightSI) {
        if (getBioData() == null) setBioData(new BioData());
        getBioData().setHeightType(heightSI ? BioData.BIO_CM : BioData.BIO_FT);
    }

    /**
     * Same rule as isHeightSI, with BIO_KG as the SI weight type.
     */
    public boolean isWeightSI() {
        return getBioData() == null || getBioData().getWeightType() == null || BioData.BIO_KG.equals(getBioData().getWeightType());
    }

    public void setWeightSI(boolean weightSI) {
        if (getBioData() == null) setBioData(new BioData());
        getBioData().setWeightType(weightSI ? BioData.BIO_KG : BioData.BIO_LB);
    }

    /**
     * Requires a non-empty birth date and bio data with non-zero height and weight; a missing
     * birth date or bio data gives false before the bio data is read.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(birthDate) && bioData != null && bioData.getHeight() != 0 && bioData.getWeight() != 0;
    }

    /**
     * Holds only the list built by the latest getPickerPositions call; it is neither parceled nor
     * merged by updateUser.
     */
    private List<PickerPosition> pickerPositions;

    /**
     * Rebuilds the list on every call, so it reflects the current bio data and units, and lists
     * returned earlier are not updated.
     */
    public List<PickerPosition> getPickerPositions() {
        generatePickerPositions();
        return pickerPositions;
    }

    // Builds the age, height and weight picker entries in that order
    private void generatePickerPositions() {
        pickerPositions = new ArrayList<>();

        // The age entry is fixed at "20" in SI mode and does not read birthDate.
        PickerPosition pickerPosition = new PickerPosition();
        pickerPosition.setIsSI(true);
        pickerPosition.setValue("20");
        pickerPositions.add(pickerPosition);

        if (getBioData() != null) {
            pickerPosition = new PickerPosition();
            pickerPosition.setIsSI(isHeightSI());
            // In SI mode the stored height is formatted directly; otherwise the stored height, as
            // a string, goes through convertAndDisplay with direction ft_in.
            pickerPosition.setValue(isHeightSI() ? BiometricUtils.getDisplayable(getBioData().getHeight()) : BiometricUtils.convertAndDisplay(String.valueOf(getBioData().getHeight()), ConversionDirection.ft_in));
            pickerPositions.add(pickerPosition);

            pickerPosition = new PickerPosition();
            pickerPosition.setIsSI(isWeightSI());
            // Weight follows the same choice, using isWeightSI and direction lbs.
            pickerPosition.setValue(isWeightSI() ? BiometricUtils.getDisplayable(getBioData().getWeight()) : BiometricUtils.convertAndDisplay(String.valueOf(getBioData().getWeight()), ConversionDirection.lbs));
            pickerPositions.add(pickerPosition);
        } else {
            // Without bio data two default entries take the height and weight slots, so the list
            // has three entries in both branches.
            pickerPositions.add(new PickerPosition());
            pickerPositions.add(new PickerPosition());
        }

    }

    public void setFromInternet(boolean fromInternet) {
        this.fromInternet = fromInternet;
    }

}
