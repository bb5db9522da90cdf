// Stand-in for the chart library's y axis (com.github.mikephil.charting); the stand-in chart
// draws no axes, and both sides share one value range.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    public enum AxisDependency { LEFT, RIGHT }
}
