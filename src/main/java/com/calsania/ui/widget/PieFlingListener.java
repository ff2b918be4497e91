/*
 * Turns a fling on PieChartView into a decaying spin. It cancels any spin in progress, derives a
 * total angle and a per-step increment from the dominant fling axis, records the start rotation,
 * and posts the chart's spinRunnable, which PieSpinRunnable advances.
 */
package com.calsania.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PieFlingListener extends GestureDetector.SimpleOnGestureListener {
	
    final PieChartView chart;
	
	PieFlingListener(PieChartView chart) {
		this.chart = chart;
	}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        chart.handler.removeCallbacks(chart.spinRunnable);

        float absVelX = Math.abs(velocityX);
        float absVelY = Math.abs(velocityY);

        if (absVelX >= absVelY) {
            // Horizontal fling
            chart.remainingAngle = - velocityX / 2000.0f * 180;
            // The sign flips for flings that start above the pie centre, so the same swipe turns
            // the pie opposite ways on the two halves.
            if (e1.getY() < chart.pieBounds.centerY()) chart.remainingAngle = -chart.remainingAngle;
            chart.elapsed = 0;
            // The step size shrinks as speed grows: 4000 px/s gives 0.025, or 40 steps. Slower
            // flings are capped at 0.05, or 20 steps, which also covers a zero velocity giving
            // infinity.
            chart.friction = 1.0f / (absVelX / 100.0f);
            if (chart.friction > 0.05f) chart.friction = 0.05f;

            chart.startRotation = chart.rotation;
            chart.animating = true;
            // The first step runs after 40 ms.
            chart.handler.postDelayed(chart.spinRunnable, 40L);

        } else {
            // Vertical fling
            chart.remainingAngle = velocityY / 2000.0f * 180;
            if (e1.getX() < chart.pieBounds.centerX()) chart.remainingAngle = -chart.remainingAngle;
            chart.elapsed = 0;
            chart.friction = 1.0f / (absVelY / 100.0f);
            if (chart.friction > 0.05f) chart.friction = 0.05f;

            chart.startRotation = chart.rotation;
            chart.animating = true;
            chart.handler.postDelayed(chart.spinRunnable, 40L);
        }

        // SimpleOnGestureListener returns false here, so the fling is not reported as consumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
