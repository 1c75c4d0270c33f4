/*
 * Holds one exhibitor's listing data (name, booth, flags, colour, links, address, contact, booth
 * staff and nested sub-exhibitors) and opens its detail dialog. show wraps the instance with
 * Parcels.wrap and passes it as the dialog argument under
 * ExhibitorDetailFragment.SELECTED_EXHIBITOR. The booth helpers trim the booth text before showing
 * or comparing it. The list setters replace null with an empty list, so callers can iterate over
 * the lists without a null check after using them.
 */
package com.jalralor.showcase.obj;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.exhibitor.ExhibitorDetailFragment;
import com.jalralor.showcase.obj.individual.BoothStaff;
import com.jalralor.showcase.obj.root.RootObject;

import org.parceler.Parcel;
import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * An exhibitor: a list row (300), a sub-exhibitor row (301) and the subject of the exhibitor
 * detail dialog. Exhibitor$$Parcelable writes the fields directly, so they stay package-private.
 */
@Parcel
public class Exhibitor extends RootObject {

    public static final int DEFAULT_EXHIBITOR_WHITE_BACKGROUND_COLOR = Color.WHITE;
    /**
     * An opaque colour built with Color.rgb. setHighLighted does not change backgroundColor, so
     * callers must set the colour separately.
     */
    public static final int DEFAULT_HIGHLIGHTED_EXHIBITOR_BACKGROUND_COLOR = Color.rgb(255, 249, 196);

    String keyId;
    String name;
    String booth;
    String customBoothLabel;
    boolean highLighted = false;
    /**
     * Starts white; it is parceled as a plain int.
     */
    int backgroundColor = DEFAULT_EXHIBITOR_WHITE_BACKGROUND_COLOR;
    boolean bookmarked = false;
    boolean hasAppointment = false;
    boolean hasMarketPlace = false;
    String marketPlaceLogoURL;
    boolean altPress = false;
    String website;
    String description;
    String logoFile;
    String directoryKey;
    /**
     * Address and contact start as empty objects, so a newly built Exhibitor has non-null ones.
     * setAddress, setContact and the parcel reader can still store null here.
     */
    Address address = new Address();
    Contact contact = new Contact();
    /**
     * The lists start empty. The setters keep them non-null, but Exhibitor$$Parcelable.read
     * restores a written null as null.
     */
    List<BoothStaff> boothStaffList = new ArrayList<>();
    List<Exhibitor> subExhibitors = new ArrayList<>();

    public Exhibitor() {
        // Read from a parcel, objectId is replaced by whatever value was stored.
        objectId = 300;
    }

    @Override
    public int getBookmarkedType() {
        // Fixed at 2 for every exhibitor.
        return 2;
    }

    @Override
    public void openDetailDialog(Activity activity) {
        // The two dialog entry points differ only in whether the fragment is built with the
        // calling ActionBarFragment.
        show(new ExhibitorDetailFragment(), activity);
    }

    @Override
    public void openDetailDialogList(ActionBarFragment fragment, Activity activity) {
        show(new ExhibitorDetailFragment(fragment), activity);
    }

    private void show(ExhibitorDetailFragment dialog, Activity activity) {
        Bundle bundle = new Bundle();
        // Wrapping carries the whole exhibitor tree, sub-exhibitors and booth staff included, in
        // the dialog arguments.
        bundle.putParcelable(ExhibitorDetailFragment.SELECTED_EXHIBITOR, Parcels.wrap(this));
        dialog.setArguments(bundle);
        FragmentManager fm = activity.getFragmentManager();
        // Every dialog shown this way uses the same tag.
        dialog.show(fm, "Dialog Fragment");
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBooth() {
        return booth;
    }

    public void setBooth(String booth) {
        this.booth = booth;
    }

    public void setCustomBoothLabel(String customBoothLabel) {
        this.customBoothLabel = customBoothLabel;
    }

    /**
     * "Booth: 12", or the show's custom label in place of "Booth"; "" without a booth.
     */
    public String getBoothNoDisplay() {
        // A null or blank booth yields "" even when a custom label is set.
        if (isEmptyBooth()) {
            return "";
        }
        // Example: booth " 12 " with no custom label gives "Booth: 12"; with label "Stand" it
        // gives "Stand: 12".
        String label = TextUtils.isEmpty(customBoothLabel) ? "Booth" : customBoothLabel.trim();
        return label + ": " + booth.trim();
    }

    /**
     * The booth as used for sorting and grouping: trimmed, "" when there is none.
     */
    public String getCompareBooth() {
        // Returns "" rather than null, so callers can compare booths without a null check.
        return booth == null ? "" : booth.trim();
    }

    public boolean isEmptyBooth() {
        // A booth of only spaces counts as empty. getBoothNoDisplay relies on this check before it
        // trims booth.
        return booth == null || booth.trim().length() == 0;
    }

    public void setHighLighted(boolean highLighted) {
        this.highLighted = highLighted;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public boolean isHasAppointment() {
        return hasAppointment;
    }

    public void setHasAppointment(boolean hasAppointment) {
        this.hasAppointment = hasAppointment;
    }

    public boolean hasMarketPlace() {
        return hasMarketPlace;
    }

    public void setHasMarketPlace(boolean hasMarketPlace) {
        this.hasMarketPlace = hasMarketPlace;
    }

    public String getMarketPlaceLogoURL() {
        return marketPlaceLogoURL;
    }

    public void setMarketPlaceLogoURL(String marketPlaceLogoURL) {
        this.marketPlaceLogoURL = marketPlaceLogoURL;
    }

    /**
     * True when the row body was tapped, false when the marketplace logo was.
     */
    public boolean isAltPress() {
        return altPress;
    }

    public void setAltPress(boolean altPress) {
        this.altPress = altPress;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public boolean hasWebsite() {
        // Null, "" and a string of only spaces all count as having no website.
        return website != null && website.trim().length() > 0;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogoFile(String logoFile) {
        this.logoFile = logoFile;
    }

    public String getDirectoryKey() {
        return directoryKey;
    }

    public void setDirectoryKey(String directoryKey) {
        this.directoryKey = directoryKey;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public List<BoothStaff> getBoothStaffList() {
        return boothStaffList;
    }

    public void setBoothStaffList(List<BoothStaff> boothStaffList) {
        // Null becomes a fresh empty list. A non-null list is kept as given, not copied, so later
        // changes the caller makes to it show up here.
        this.boothStaffList = boothStaffList == null ? new ArrayList<BoothStaff>() : boothStaffList;
    }

    public List<Exhibitor> getSubExhibitors() {
        return subExhibitors;
    }

    public void setSubExhibitors(List<Exhibitor> subExhibitors) {
        // Same rule as setBoothStaffList: null becomes an empty list, and any other list is kept
        // by reference.
        this.subExhibitors = subExhibitors == null ? new ArrayList<Exhibitor>() : subExhibitors;
    }
}
