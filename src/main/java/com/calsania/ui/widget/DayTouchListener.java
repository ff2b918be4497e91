/*
 * Marks a group row as the drag source when a finger goes down on its day image. It writes the
 * group index, the dragging flag and the dragged group view into the shared fields of
 * DeletableExpandableAdapter, then dims the image.
 */
package com.calsania.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class DayTouchListener implements View.OnTouchListener {
    final DeletableExpandableAdapter adapter;
	
	private final int groupIndex;
    private final View groupView;
    private final ImageView dayImage;
	
	DayTouchListener(DeletableExpandableAdapter adapter, int groupIndex, View groupView, ImageView dayImage) {
		this.adapter = adapter;
		this.groupIndex = groupIndex;
		this.groupView = groupView;
		this.dayImage = dayImage;
	}
    
	@Override
	public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN changes state; move and up events pass through untouched.
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	adapter.selectedGroup = this.groupIndex;
        	
        	adapter.dragging = true;
        	adapter.draggedView = this.groupView;
			
			dayImage.setAlpha(0.8235f);
			
			break;
        }
		
		// Returning false leaves the event unconsumed, so the list and other handlers still
		// receive it.
		return false;
	}
}
