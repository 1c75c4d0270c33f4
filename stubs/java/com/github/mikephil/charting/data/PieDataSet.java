// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.PieDataSet (not served here): only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> yVals;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public void setColors(int[] colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    /** The colour of the slice at this index; the colours repeat. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }
}
