/*
 * Holds one person's record and optional guardian details. Gson fills it from JSON through the
 * @SerializedName keys, and Android components pass it between them as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in exactly the same order, because Parcel data
 * carries no field names; Android uses CREATOR to rebuild instances. The four validity checks
 * treat a null or empty value as invalid and otherwise call Validators, normalizing phone numbers
 * through PhoneNumbers first. A UserState and a selected flag carry screen-side status alongside
 * the server fields.
 */
package app.zalrinix.pl.szybkieskadki.user;

import android.os.Parcel;
import android.os.Parcelable;

import app.zalrinix.pl.szybkieskadki.common.PhoneNumbers;
import app.zalrinix.pl.szybkieskadki.validation.Validators;

import com.google.gson.annotations.SerializedName;

public final class User implements Parcelable {

    @SerializedName("id_uzytkownik")
    private Long userId;
    @SerializedName("id_uzytkownik_twin")
    private Long twinUserId;
    @SerializedName("identyfikator")
    private String identifier;

    @SerializedName("imie")
    private String firstName;
    @SerializedName("nazwisko")
    private String lastName;
    @SerializedName("email")
    private String email;
    @SerializedName("telefon")
    private String phone;

    @SerializedName("opiekun_id")
    private Long guardianId;
    @SerializedName("opiekun_nazwisko")
    private String guardianLastName;
    @SerializedName("opiekun_imie")
    private String guardianFirstName;
    @SerializedName("opiekun_email")
    private String guardianEmail;
    @SerializedName("opiekun_telefon")
    private String guardianPhone;
    @SerializedName("rola")
    private String role;
    private boolean selected;

    /**
     * Starts as SELECTED through the no-arg constructor. Gson also uses that constructor when it
     * builds a User, so parsed users start SELECTED unless the JSON sets state.
     */
    private UserState state;
    public enum UserState {
        LEADER, CREATED, SELECTED;
    }

    /**
     * Pass a non-null state, because writeToParcel calls state.name() and fails with a
     * NullPointerException on null.
     */
    public User(UserState type) {
        this.state = type;
    }

    public User() {
        this(UserState.SELECTED);
    }

    /**
     * Reads the fields in the order writeToParcel writes them; moving or adding a field in only
     * one of the two methods shifts every later value. UserState.valueOf throws
     * IllegalArgumentException when the stored name is not a UserState constant.
     */
    public User(Parcel parcel) {
        String string = parcel.readString();

        this.state = UserState.valueOf(string);
        Object value = parcel.readValue(Long.TYPE.getClassLoader());
        // readValue gives back null for a null Long that was written, and the instanceof check
        // turns any non-Long value into null instead of failing the cast.
        this.userId = (Long) (value instanceof Long ? value : null);
        value = parcel.readValue(Long.TYPE.getClassLoader());
        this.twinUserId = (Long) (value instanceof Long ? value : null);
        this.identifier = parcel.readString();
        this.lastName = parcel.readString();
            this.role = parcel.readString();

        this.firstName = parcel.readString();
        this.email = parcel.readString();
        this.phone = parcel.readString();
        value = parcel.readValue(Long.TYPE.getClassLoader());
        this.guardianId = (Long) (value instanceof Long ? value : null);

        this.guardianLastName = parcel.readString();
        this.guardianFirstName = parcel.readString();
        this.guardianEmail = parcel.readString();
        this.guardianPhone = parcel.readString();
        // selected travels as the text "true" or "false"; Boolean.parseBoolean returns true only
        // for "true" in any letter case, so a null string reads back as false.
        this.selected = Boolean.parseBoolean(parcel.readString());
    }

    /**
     * Returns false for a null or empty email without calling the validator; otherwise returns the
     * result of Validators.isValidEmail.
     */
    public final boolean isEmailValid() {
        CharSequence data = this.email;
        if (data != null && data.length() != 0) {
            return Validators.INSTANCE.isValidEmail(this.email);
        } else {
            return false;
        }
    }
    /**
     * Validates a normalized copy of the number, so the stored phone itself is left unchanged; a
     * null or empty phone gives false.
     */
    public final boolean isPhoneValid() {
        CharSequence data = this.phone;
        if (data != null && data.length() != 0) {
            return Validators.INSTANCE.isValidPhone(PhoneNumbers.INSTANCE.normalizePhone(this.phone));
        } else {
            return false;
        }
    }

    /**
     * Same rule as isEmailValid, applied to guardianEmail.
     */
    public final boolean isGuardianEmailValid() {
        CharSequence data = this.guardianEmail;
        if (data != null && data.length() != 0) {
            return Validators.INSTANCE.isValidEmail(this.guardianEmail);
        } else {
            return false;
        }
    }

    /**
     * Same rule as isPhoneValid, applied to guardianPhone.
     */
    public final boolean isGuardianPhoneValid() {
        CharSequence data = this.guardianPhone;
        if (data != null && data.length() != 0) {
            return Validators.INSTANCE.isValidPhone(PhoneNumbers.INSTANCE.normalizePhone(this.guardianPhone));
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {

        // The state name goes first because the Parcel constructor needs it before anything else.
        // The Long fields use writeValue so that null ids survive the round trip.
        p.writeString(state.name());
        p.writeValue(this.userId);
        p.writeValue(this.twinUserId);
        p.writeString(this.identifier);
        p.writeString(this.lastName);
        p.writeString(this.role);
        p.writeString(this.firstName);
        p.writeString(this.email);
        p.writeString(this.phone);
        p.writeValue(this.guardianId);
        p.writeString(this.guardianLastName);
        p.writeString(this.guardianFirstName);
        p.writeString(this.guardianEmail);
        p.writeString(this.guardianPhone);
        p.writeString(String.valueOf(this.selected));
    }

    /**
     * The private constructor leaves CREATOR as the only instance; Android looks up the static
     * CREATOR field by name when it unparcels a User.
     */
    public static final class UserCreator implements Parcelable.Creator<User> {
        private UserCreator() {
        }

        @Override
        public User createFromParcel(Parcel parcel) {
            return new User(parcel);
        }

        @Override
        public User[] newArray(int i) {
            // Returns an array of i null slots for Android to fill.
            return new User[i];
        }
    }
    public static final UserCreator CREATOR = new UserCreator();

    public final String getEmail() {
        return this.email;
    }

    public final Long getGuardianId() {
        return this.guardianId;
    }

    public final String getGuardianFirstName(){
        return this.guardianFirstName;
    }

    public final String getGuardianLastName() {
        return this.guardianLastName;
    }

    public final String getGuardianPhone() {
        return this.guardianPhone;
    }

    public final Long getTwinUserId() {
        return this.twinUserId;
    }

    public final void setTwinUserId(Long value) {
        this.twinUserId = value;
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final void setFirstName(String value) {
        this.firstName = value;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final void setLastName(String value) {
            this.lastName = value;
    }

    public final String getRole() {
        return this.role;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean value) {
        this.selected = value;
    }

    public final String getGuardianEmail() {
        return this.guardianEmail;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String value) {
        this.phone = value;
    }

    @Override
    public String toString() {
        // Joins first and last name with a space; a missing part prints as "null", so firstName
        // "Anna" with no lastName gives "Anna null".
        return this.firstName + " " + this.lastName;
    }

    public final void setState(User.UserState value) {
        this.state = value;
    }

    public final User.UserState getState() {
        return this.state;
    }

    public final Long getUserId() {
        return this.userId;
    }

    public final void setUserId(Long value) {
        this.userId = value;
    }

    public final void setEmail(String value) {
        this.email = value;
    }

}
