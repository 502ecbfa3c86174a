/*
 * Carries the attendee record that login and verifyAttendee return: number, names, email, culture,
 * sign hash, picture url and two message fields. Gson first calls the no-argument constructor,
 * then fills the fields from the JSON names in their annotations, so any key missing from the
 * reply leaves its field null. The getters only read. equals, hashCode and toString use all nine
 * fields.
 */
package com.drareren.fenvebex.epu2021.response;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class LoginResponse {
    @SerializedName("Number")
    private Integer number;
    @SerializedName("Firstname")
    private String firstName;
    @SerializedName("Lastname")
    private String lastName;
    @SerializedName("Email")
    private String email;
    @SerializedName("Culture")
    private String culture;
    @SerializedName("SignHash")
    private String signHash;
    @SerializedName("PictureUrl")
    private String pictureUrl;
    /**
     * MSG and ERRORMSG are separate fields, so a reply can fill either, both or neither.
     */
    @SerializedName("MSG")
    private String msg;
    @SerializedName("ERRORMSG")
    private String errorMsg;

    /**
     * All nine fields start null; Integer rather than int keeps a missing Number null instead of
     * 0.
     */
    public LoginResponse() {
        this(null, null, null, null, null, null, null, null, null);
    }

    public LoginResponse(Integer number, String firstName, String lastName, String email, String culture,
                         String signHash, String pictureUrl, String msg, String errorMsg) {
        this.number = number;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.culture = culture;
        this.signHash = signHash;
        this.pictureUrl = pictureUrl;
        this.msg = msg;
        this.errorMsg = errorMsg;
    }

    public final String getCulture() {
        return culture;
    }

    public final String getEmail() {
        return email;
    }

    public final String getErrorMsg() {
        return errorMsg;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final Integer getNumber() {
        return number;
    }

    public final String getPictureUrl() {
        return pictureUrl;
    }

    public final String getSignHash() {
        return signHash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginResponse)) {
            return false;
        }
        LoginResponse other = (LoginResponse) o;
        // Compares all nine fields with Objects.equals, so two nulls match and a null never equals
        // a value.
        return Objects.equals(number, other.number)
                && Objects.equals(firstName, other.firstName)
                && Objects.equals(lastName, other.lastName)
                && Objects.equals(email, other.email)
                && Objects.equals(culture, other.culture)
                && Objects.equals(signHash, other.signHash)
                && Objects.equals(pictureUrl, other.pictureUrl)
                && Objects.equals(msg, other.msg)
                && Objects.equals(errorMsg, other.errorMsg);
    }

    @Override
    public int hashCode() {
        // Each step adds the next field's hash, 0 for null, and multiplies by 31, letting int
        // overflow wrap; with every field null the result is 0, and with only errorMsg set it is
        // errorMsg.hashCode().
        int result = (number == null ? 0 : number.hashCode()) * 31;
        result = (result + (firstName == null ? 0 : firstName.hashCode())) * 31;
        result = (result + (lastName == null ? 0 : lastName.hashCode())) * 31;
        result = (result + (email == null ? 0 : email.hashCode())) * 31;
        result = (result + (culture == null ? 0 : culture.hashCode())) * 31;
        result = (result + (signHash == null ? 0 : signHash.hashCode())) * 31;
        result = (result + (pictureUrl == null ? 0 : pictureUrl.hashCode())) * 31;
        result = (result + (msg == null ? 0 : msg.hashCode())) * 31;
        return result + (errorMsg == null ? 0 : errorMsg.hashCode());
    }

    @Override
    public String toString() {
        // The text includes the email and sign hash unmasked.
        return "LoginResponse(number=" + number + ", firstName=" + firstName + ", lastName=" + lastName + ", email="
                + email + ", culture=" + culture + ", signHash=" + signHash + ", pictureUrl=" + pictureUrl
                + ", msg=" + msg + ", errorMsg=" + errorMsg + ")";
    }
}
