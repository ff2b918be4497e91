package com.calsania.ui;

/**
 * Slides the menu view back to a left edge of zero in fixed steps.
 */
class HomeSlideBackRunnable implements Runnable {
    final HomeActivity activity;

    HomeSlideBackRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int currentLeft = activity.menuView.getLeft();
        if (currentLeft < 0) {
            // Where the left edge would land after this step: left -25 with offset 10 gives -15,
            // so another step is posted.
            int extraMove = currentLeft + activity.slideStep;
            if (extraMove >= 0) {
                // Final step: move only as far as needed to reach a left edge of zero
                activity.slideStep = activity.slideStep - extraMove;
                activity.menuView.offsetLeftAndRight(activity.slideStep);
            } else {
                // Regular step
                activity.menuView.offsetLeftAndRight(activity.slideStep);
                // Reposts every 40 ms; the final step ends the chain by not reposting.
                activity.handler.postDelayed(activity.slideBackTask, 40);
            }
        }
    }
}
