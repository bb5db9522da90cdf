// Stand-in for the chart library's animator (com.github.mikephil.charting): no animation here,
// both phases stay complete.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
