/*
 * Advances one step of the PieChartView spin started by PieFlingListener, rescheduling itself
 * every 40 ms until elapsed reaches 1.
 */
package com.calsania.ui.widget;

class PieSpinRunnable implements Runnable {
    final PieChartView chart;
	
	@Override
	public void run() {
        // friction is the step size, so a friction of 0.05 finishes after 20 runs, about 800 ms.
        chart.elapsed += chart.friction;
        if (chart.elapsed < 1.0f) {
            // The interpolated fraction picks a point between 0 and remainingAngle, which is added
            // to the rotation held when the fling began.
            float value = (Float) chart.evaluator.evaluate(chart.interpolator.getInterpolation(chart.elapsed), 0f, chart.remainingAngle);
            chart.rotation = value + chart.startRotation;
            chart.invalidate();
            chart.handler.postDelayed(chart.spinRunnable, 40L);
        } else {
            // Snaps to the exact end angle, since the last interpolated step can fall short of it.
            chart.rotation = chart.startRotation + chart.remainingAngle;
            // animating is cleared before startSpinAnimation, so that follow-up runs only once per
            // fling.
            if (chart.animating) {
                chart.animating = false;
                chart.startSpinAnimation();
            }
            chart.invalidate();
        }
	}
	
	PieSpinRunnable(PieChartView chart) {
		this.chart = chart;
	}
}
