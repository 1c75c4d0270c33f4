// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.Legend (not served here): only the members this app calls.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
