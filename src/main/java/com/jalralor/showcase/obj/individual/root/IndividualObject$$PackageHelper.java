/*
 * Gives code outside IndividualObject static read and write access to each field IndividualObject
 * declares, with one getter and one setter per field that take the instance as the first argument.
 * Every method touches the field directly. Getters return the field as stored. Setters assign the
 * given value without going through IndividualObject's own setters, so the null-to-empty-string
 * replacement those setters do never happens here. The inherited objectId has no accessor in this
 * class.
 */
package com.jalralor.showcase.obj.individual.root;

public class IndividualObject$$PackageHelper {

    /**
     * Returns the stored value, which stays null on an instance whose badge id was never set,
     * since IndividualObject leaves its String fields unassigned.
     */
    public static String accessIndividualObject$FG$badgeId(IndividualObject individualObject) {
        return individualObject.badgeId;
    }

    public static String accessIndividualObject$FG$imageURL(IndividualObject individualObject) {
        return individualObject.imageURL;
    }

    public static String accessIndividualObject$FG$email(IndividualObject individualObject) {
        return individualObject.email;
    }

    public static String accessIndividualObject$FG$jobTitle(IndividualObject individualObject) {
        return individualObject.jobTitle;
    }

    /**
     * Reads the primitive flag, so a fresh instance gives false rather than null, matching the
     * field's initializer.
     */
    public static boolean accessIndividualObject$FG$isBookmarked(IndividualObject individualObject) {
        return individualObject.isBookmarked;
    }

    public static String accessIndividualObject$FG$keyId(IndividualObject individualObject) {
        return individualObject.keyId;
    }

    public static String accessIndividualObject$FG$parentKey(IndividualObject individualObject) {
        return individualObject.parentKey;
    }

    public static String accessIndividualObject$FG$middleName(IndividualObject individualObject) {
        return individualObject.middleName;
    }

    public static String accessIndividualObject$FG$firstName(IndividualObject individualObject) {
        return individualObject.firstName;
    }

    public static String accessIndividualObject$FG$companyName(IndividualObject individualObject) {
        return individualObject.companyName;
    }

    public static String accessIndividualObject$FG$lastName(IndividualObject individualObject) {
        return individualObject.lastName;
    }

    public static String accessIndividualObject$FG$credentials(IndividualObject individualObject) {
        return individualObject.credentials;
    }

    /**
     * Assigns the value as given; setBadgeId does the same, so null is kept whichever path is
     * used.
     */
    public static void accessIndividualObject$FS$badgeId(IndividualObject individualObject, String badgeId) {
        individualObject.badgeId = badgeId;
    }

    public static void accessIndividualObject$FS$imageURL(IndividualObject individualObject, String imageURL) {
        individualObject.imageURL = imageURL;
    }

    /**
     * setEmail also keeps null, so this method and the IndividualObject setter behave alike for
     * every input.
     */
    public static void accessIndividualObject$FS$email(IndividualObject individualObject, String email) {
        individualObject.email = email;
    }

    public static void accessIndividualObject$FS$jobTitle(IndividualObject individualObject, String jobTitle) {
        individualObject.jobTitle = jobTitle;
    }

    public static void accessIndividualObject$FS$isBookmarked(IndividualObject individualObject, boolean isBookmarked) {
        individualObject.isBookmarked = isBookmarked;
    }

    public static void accessIndividualObject$FS$keyId(IndividualObject individualObject, String keyId) {
        individualObject.keyId = keyId;
    }

    public static void accessIndividualObject$FS$parentKey(IndividualObject individualObject, String parentKey) {
        individualObject.parentKey = parentKey;
    }

    public static void accessIndividualObject$FS$middleName(IndividualObject individualObject, String middleName) {
        individualObject.middleName = middleName;
    }

    /**
     * Passing null stores null, whereas setFirstName would store an empty string; with last name
     * "Lee", getDisplayName then builds "null Lee".
     */
    public static void accessIndividualObject$FS$firstName(IndividualObject individualObject, String firstName) {
        individualObject.firstName = firstName;
    }

    public static void accessIndividualObject$FS$companyName(IndividualObject individualObject, String companyName) {
        individualObject.companyName = companyName;
    }

    public static void accessIndividualObject$FS$lastName(IndividualObject individualObject, String lastName) {
        individualObject.lastName = lastName;
    }

    /**
     * Null is stored as null here, while setCredentials would store an empty string;
     * getDisplayName omits the credentials part in both cases because it checks for empty text
     * first.
     */
    public static void accessIndividualObject$FS$credentials(IndividualObject individualObject, String credentials) {
        individualObject.credentials = credentials;
    }

}
