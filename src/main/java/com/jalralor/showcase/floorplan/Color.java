/*
 * Holds the fill colours for the four booth status codes and a border colour. Each starts from a
 * soft default that a setter can replace. getColorForStatus turns a booth's status code into its
 * fill colour. borderColor is separate and is read only through its getter.
 */
package com.jalralor.showcase.floorplan;

/**
 * Booth status colours of a floor plan: defaults, replaced by the show's setup colours
 * (FloorPlanDataSet.getColors).
 */
public class Color {
    /**
     * Booth status codes (inv_mast.status of a booth, or the status of the exhibitor in it).
     */
    public static final int STATUS_AVAILABLE = 1;
    public static final int STATUS_HOLD = 2;
    public static final int STATUS_SOLD = 3;
    public static final int STATUS_RESERVED = 4;

    /**
     * Defaults are given as red, green and blue values from 0 to 255.
     */
    private int soldColor = android.graphics.Color.rgb(239, 154, 154);
    private int holdColor = android.graphics.Color.rgb(255, 224, 130);
    private int availableColor = android.graphics.Color.rgb(200, 230, 201);
    private int reservedColor = android.graphics.Color.rgb(179, 157, 219);
    private int borderColor = android.graphics.Color.rgb(66, 66, 66);

    public int getSoldColor() {
        return soldColor;
    }

    public void setSoldColor(int soldColor) {
        this.soldColor = soldColor;
    }

    public int getHoldColor() {
        return holdColor;
    }

    public void setHoldColor(int holdColor) {
        this.holdColor = holdColor;
    }

    public int getAvailableColor() {
        return availableColor;
    }

    public void setAvailableColor(int availableColor) {
        this.availableColor = availableColor;
    }

    public int getReservedColor() {
        return reservedColor;
    }

    public void setReservedColor(int reservedColor) {
        this.reservedColor = reservedColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * The fill colour for a status code; unknown codes count as available.
     */
    public int getColorForStatus(int status) {
        // Example: status 3 gives soldColor, while 0, 1 or 7 all give availableColor.
        switch (status) {
            case STATUS_SOLD:
                return soldColor;
            case STATUS_HOLD:
                return holdColor;
            case STATUS_RESERVED:
                return reservedColor;
            default:
                return availableColor;
        }
    }
}
