/*
 * When run, switches a DragGridView into drag mode. It hides the pressed item and, if no drag was
 * running, ends that item's press feedback through the change listener. It then clears the origin
 * position, shows the drag image at the press point and vibrates.
 */
package com.calsania.ui.widget;

import android.view.View;

class DragLongPressTask implements Runnable {
    final DragGridView grid;

	@Override
	public void run() {
		grid.dragItemView.setVisibility(View.INVISIBLE);
		
		// Checked before dragging is set below, so the release callbacks fire only when a drag
		// starts.
		if(!grid.dragging && grid.changeListener != null) {
			grid.changeListener.onPressChanged(grid.hoverPosition, false);
			grid.changeListener.onItemRelease(grid.hoverPosition);
		}
		
		grid.originPosition = -1;
		
		grid.showDragImage(grid.dragBitmap, grid.downX, grid.downY);
        grid.dragging = true;
        
        // Vibrates for 50 ms, which needs the vibrate permission.
        grid.vibrator.vibrate(50);
	}
	
	DragLongPressTask(DragGridView grid) {
		this.grid = grid;
	}
}
