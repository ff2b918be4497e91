/*
 * Records which child row was pressed. On ACTION_DOWN it stores the row's group and child indexes
 * and its delete button in the shared fields of DeletableExpandableAdapter, so the adapter's
 * getters report the last pressed row.
 */
package com.calsania.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class DeleteTouchListener implements View.OnTouchListener {
    final DeletableExpandableAdapter adapter;
	
	private final int groupIndex;
    private final int childIndex;
    private final Button button;
	
	DeleteTouchListener(DeletableExpandableAdapter adapter, int groupIndex, int childIndex, Button button) {
		this.adapter = adapter;
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
		this.button = button;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	adapter.selectedGroup = this.groupIndex;
        	adapter.selectedChild = this.childIndex;
			adapter.touchedButton = this.button;
        	
			break;
        }
		
		// Returns false so the row still gets its normal click and scroll handling.
		return false;
	}
}
