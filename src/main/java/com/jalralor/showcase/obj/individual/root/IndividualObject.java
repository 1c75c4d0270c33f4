/*
 * Holds one person's profile data and builds display strings from it: names, job title, company,
 * email, image URL, keys, credentials, a badge id and a bookmark flag. Most setters replace null
 * with an empty string, but setEmail and setBadgeId keep null, and a fresh instance leaves every
 * String null until it is set. getDisplayName joins the first name, an optional middle name, the
 * last name and optional credentials, and both session descriptions build on it. The
 * package-private fields are read and written directly by IndividualObject$$Parcelable and the
 * package helper, which bypass these setters.
 */
package com.jalralor.showcase.obj.individual.root;

import android.text.TextUtils;

import com.jalralor.showcase.obj.root.RootObject;

import org.parceler.Parcel;

@Parcel
public class IndividualObject extends RootObject {

    String firstName;
    String lastName;
    String middleName;
    String companyName;
    String jobTitle;
    String keyId;
    String imageURL;
    String parentKey;
    String email;
    String credentials;
    String badgeId;

    /**
     * The explicit false has the same value as a primitive boolean's default.
     */
    boolean isBookmarked = false;

    /**
     * Sets objectId to 100, which is ObjectId.INDIVIDUAL; reading from a parcel then replaces it
     * with the stored value.
     */
    public IndividualObject(){
        objectId = 100;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Null becomes an empty string, so a first name set through here never shows up in
     * getDisplayName as the text null.
     */
    public void setFirstName(String firstName) {
        if(firstName == null){
            this.firstName = "";
        }
        else {
            this.firstName = firstName;
        }
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        if(middleName == null){
            this.middleName = "";
        }
        else {
            this.middleName = middleName;
        }
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        if(lastName == null){
            this.lastName = "";
        }
        else {
            this.lastName =  lastName;
        }
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        if(jobTitle == null){
            this.jobTitle = "";
        }
        else {
            this.jobTitle = jobTitle;
        }
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        if(companyName == null){
            this.companyName = "";
        }
        else {
            this.companyName = companyName;
        }
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        if(keyId == null){
            this.keyId = "";
        }
        else {
            this.keyId = keyId;
        }
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        if(imageURL == null){
            this.imageURL = "";
        }
        else {
            this.imageURL = imageURL;
        }
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        if(parentKey == null)
            this.parentKey = "";
        else
            this.parentKey = parentKey;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Unlike most setters here, this one keeps null, so getEmail can return null even after a
     * call.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        if(credentials == null){
            this.credentials = "";
        }
        else {
            this.credentials = credentials;
        }
    }

    /**
     * Example: first "Ann", middle " ", last "Lee", credentials "PhD" gives "Ann Lee, PhD",
     * because the blank middle name is skipped. An unset first or last name is appended as "null",
     * because StringBuilder writes null that way.
     */
    public String getDisplayName(){

        StringBuilder name = new StringBuilder();
        name.append(firstName).append(" ");

        // isEmpty handles null before trim is called, and the trim check then skips a middle name
        // made only of spaces.
        if(!TextUtils.isEmpty(middleName) && middleName.trim().length() > 0){
            name.append(middleName).append(" ");
        }

        name.append(lastName);

        // Credentials are added after a comma only when they have some non-space text.
        if(!TextUtils.isEmpty(credentials) && credentials.trim().length() > 0){
            name.append(", ").append(credentials);
        }

        return name.toString();

    }

    /**
     * True for signed integers or decimals such as "-12" or "3.5", but not "1." or "1e3". Returns
     * false if companyName is null.
     */
    public boolean isCompanyNameNumberOnly() {

        // With this pattern, "+7" and ".5" match, while an empty string fails because [0-9]+ needs
        // at least one digit.
        return getCompanyName() != null &&
                getCompanyName().matches("[-+]?[0-9]*\\.?[0-9]+") &&
                getCompanyName().length() != 0;

    }

    /**
     * Stores null as given, unlike the name setters.
     */
    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public String getSessionDescriptionLong() {

        // Example: display name "Ann Lee, PhD", job "CTO", company "Acme" gives "Ann Lee, PhD,
        // CTO, Acme". An unset job title or company appears as "null".
        return getDisplayName() + ", " + getJobTitle() + ", " + getCompanyName();

    }

    public String getSessionDescriptionShort() {

        // Returns the same text as getDisplayName.
        return getDisplayName();

    }
}
