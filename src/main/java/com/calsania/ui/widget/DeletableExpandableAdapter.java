/*
 * Extends the map-driven expandable adapter with delete buttons on child rows and draggable day
 * images on group rows, for the first seven groups. Each bind attaches fresh listeners that carry
 * the row's group and child indexes. DayTouchListener, DeleteTouchListener and DeleteClickListener
 * write and read the package-private selection, drag and button fields, and the getters and
 * setters expose the same state to other callers. Deletes go through DeleteClickListener, which
 * edits groups and children here directly and then calls notifyDataSetChanged, so those lists must
 * be the ones the base class draws.
 */
package com.calsania.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsania.ui.R;

import java.util.List;
import java.util.Map;

public class DeletableExpandableAdapter extends MapExpandableAdapter {
	
	/**
	 * Passed to the delete calls and to the toast in DeleteClickListener.
	 */
	Context context = null;
	
	public interface OnChildActionListener {
		void onChildAction(int groupPosition, int childPosition);
	};
	
	/**
	 * -1 means no group or child has been pressed yet; the touch listeners set these on
	 * ACTION_DOWN.
	 */
	int selectedGroup = -1;
	int selectedChild = -1;
	
	/**
	 * DayTouchListener sets it true; setDragging can clear it.
	 */
	boolean dragging = false;
	View draggedView = null;
	
	/**
	 * touchedButton is the delete button of the last child pressed; revealedButton is the one
	 * currently shown, and DeleteClickListener acts only while it is non-null.
	 */
	Button touchedButton = null;
	Button revealedButton = null;
	
	private OnChildActionListener actionListener = null;
	
	/**
	 * groups and children are separate from the lists given to the constructor. setData must
	 * supply the same data before child rows are drawn, because getChildView and the delete
	 * handler read children.
	 */
	List groups = null;
	List children = null;
	
	public DeletableExpandableAdapter(Context context, List groups, int groupLayout, String[] groupKeys, int[] groupViewIds,
    		List children, int childLayout, String[] childKeys, int[] childViewIds) {

		super(context, groups, groupLayout, groupKeys, groupViewIds, children, childLayout, childKeys, childViewIds);
		
		this.context = context;
	}
	
	public void setDraggedView(View view) {
		draggedView = view;
	}
	
	public View getDraggedView() {
		return draggedView;
	}
	
	public void setDragging(boolean dragFlag) {
		dragging = dragFlag;
	}
	
	public boolean isDragging() {
		return dragging;
	}
	
	public void setRevealedButton(Button button) {
		revealedButton = button;
	}
	
	public Button getRevealedButton() {
		return revealedButton;
	}
	
	public void setTouchedButton(Button button) {
		touchedButton = button;
	}
	
	public Button getTouchedButton() {
		return touchedButton;
	}
	
	public void setSelectedGroup(int position) {
		selectedGroup = position;
	}
	
	public int getSelectedGroup() {
		return selectedGroup;
	}
	
	public void setSelectedChild(int position) {
		selectedChild = position;
	}
	
	public int getSelectedChild() {
		return selectedChild;
	}
	
	public void setData(List groups, List children) {
		this.groups = groups;
		this.children = children;
	}
	
	public void setActionListener(OnChildActionListener listener) {
		actionListener = listener;
	}
	
	public OnChildActionListener getActionListener() {
		return actionListener;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);		
		// Only the first seven groups get delete handling and money colouring; later groups are
		// drawn just as the base class binds them.
		if(groupPosition>=0 && groupPosition<7) {
			Button button = (Button)view.findViewById(R.id.item_btn_delete);
			// New listeners are attached on every bind because a recycled view may now show a
			// different group and child.
			button.setOnClickListener(new DeleteClickListener(this, groupPosition, childPosition));
			view.setOnTouchListener(new DeleteTouchListener(this, groupPosition, childPosition, button));
			
			// Reads the item from this class's children list, so that list must line up with the
			// base class's list or the wrong row is coloured.
			Map item = (Map)((List)children.get(groupPosition)).get(childPosition);
            Integer sort = (Integer)item.get("sort");
            // sort must be present; 0 colours the amount grey and any other value green.
            if(sort == 0) {
            	((TextView)view.findViewById(R.id.textMoney)).setTextColor(Color.rgb(102, 102, 102));
            }
            else {
            	((TextView)view.findViewById(R.id.textMoney)).setTextColor(Color.rgb(150, 216, 150));
            }
		}
		return view;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Repeats the base behaviour so every child row can receive clicks.
		return true;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean expanded, View convertView, ViewGroup parent) {
		View view = super.getGroupView(groupPosition, expanded, convertView, parent);
		if(groupPosition>=0 && groupPosition<7) {
	        ImageView imageView = (ImageView)view.findViewById(R.id.image_week_day);
	        // The group layout may lack the day image, in which case no drag listener is attached.
	        if(imageView != null) {
	        	imageView.setOnTouchListener(new DayTouchListener(this, groupPosition, view, imageView));
	        }
		}
		return view;
	}
}
