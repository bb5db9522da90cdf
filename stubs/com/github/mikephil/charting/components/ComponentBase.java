// Stand-in for the chart library's component base (com.github.mikephil.charting): only the
// enabled switch the app turns off; the stand-in chart draws no components.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    /**
     * The flag is ignored here, unlike the library, where it turns drawing off.
     */
    public void setEnabled(boolean enabled) {
    }
}
