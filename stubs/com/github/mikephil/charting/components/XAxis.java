// Stand-in for the chart library's x axis (com.github.mikephil.charting); the stand-in chart
// draws no axes.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
