/*
 * Attendee with row type 103 that also remembers the key of its exhibitor.
 */
package com.jalralor.showcase.obj.individual;

import org.parceler.Parcel;

/**
 * A staff member of an exhibitor, shown in the exhibitor's detail; opens as an Attendee.
 * companyKeyId is the exhibitor's key.
 */
@Parcel
public class BoothStaff extends Attendee {

    String companyKeyId;

    public BoothStaff() {
        objectId = 103;
    }

    public BoothStaff(String companyKeyId) {
        // Chains to the no-argument constructor, so the row type is 103 on both paths.
        this();
        this.companyKeyId = companyKeyId;
    }

    public String getCompanyKeyId() {
        return companyKeyId;
    }
}
