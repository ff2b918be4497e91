/*
 * Backs an expandable list with a list of group maps and a parallel list of child-map lists,
 * copying map values into views named by key and view-id arrays. Group and child views are
 * inflated from layouts chosen by expanded state and last-child position. Each view is tagged with
 * its layout id and reused only when the tag matches. bindViews does the copying for both kinds:
 * text views get String values and image views get drawable ids. Subclasses can call super and
 * then add their own handling to the returned view.
 */
package com.calsania.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MapExpandableAdapter extends BaseExpandableListAdapter {

    private List groups;

    private int groupLayout;
    private int expandedGroupLayout;

    /**
     * groupKeys[i] names the map value shown in the view with id groupViewIds[i]; the child arrays
     * pair up the same way.
     */
    private String[] groupKeys;
    private int[] groupViewIds;

    /**
     * children.get(g) must be a List of maps for each group index g.
     */
    private List children;

    private int childLayout;
    private int lastChildLayout;

    private String[] childKeys;
    private int[] childViewIds;

    private LayoutInflater inflater;

    public MapExpandableAdapter(Context context,
    		List groups, int groupLayout, String[] groupKeys, int[] groupViewIds,
    		List children, int childLayout, String[] childKeys, int[] childViewIds) {

        // Passes each layout twice, so expanded and collapsed groups share one layout, as do last
        // and other children.
        this(context, groups, groupLayout, groupLayout, groupKeys, groupViewIds,
        		children, childLayout, childLayout, childKeys,
        		childViewIds);
    }

    /**
     * Takes the expanded group layout before the collapsed one, and the normal child layout before
     * the last-child one.
     */
    public MapExpandableAdapter(Context context, 
    		List groups, int expandedGroupLayout, int groupLayout, String[] groupKeys, int[] groupViewIds,
    		List children, int childLayout, int lastChildLayout, String[] childKeys, int[] childViewIds) {

        this.groups = groups;
        this.expandedGroupLayout = expandedGroupLayout;
        this.groupLayout = groupLayout;
        this.groupKeys = groupKeys;
        this.groupViewIds = groupViewIds;
        
        this.children = children;
        this.childLayout = childLayout;
        this.lastChildLayout = lastChildLayout;
        this.childKeys = childKeys;
        this.childViewIds = childViewIds;
        
        // Inflater from the given context, used by both create methods.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List)children.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is kept only if it was inflated from the layout this row takes; each view
        // carries its layout id as its tag.
        int layout = isLastChild ? lastChildLayout : childLayout;
        // A view from another layout is discarded, which also covers a view whose tag was set by
        // other code.
        if (convertView == null || !Integer.valueOf(layout).equals(convertView.getTag())) {
            convertView = createChildView(isLastChild, parent);
            convertView.setTag(layout);
        }
        
        Map data = (Map)((List)children.get(groupPosition)).get(childPosition);

        bindViews(convertView, data, childKeys, childViewIds);
        
        return convertView;
    }

    /**
     * Public so subclasses can inflate a child row; it picks the same layout as getChildView.
     */
    public View createChildView(boolean isLastChild, ViewGroup parent) {
        int layout = isLastChild ? lastChildLayout : childLayout;

        return inflater.inflate(layout, parent, false);
    }

    private void bindViews(View view, Map data, String[] from, int[] to) {

        // Loops over the view ids, so from must have at least as many keys as to has ids.
        int len = to.length;

        for (int i = 0; i < len; i++) {
        	// An id missing from the layout gives null, which matches neither type and is skipped.
        	View childView = view.findViewById(to[i]);
        	if(childView instanceof TextView) {
	            TextView v = (TextView) view.findViewById(to[i]);
	            if (v != null) {
	                // The value must be a String, or the cast throws.
	                v.setText((String) data.get(from[i]));
	            }
        	}
        	else if(childView instanceof ImageView) {
	            ImageView v = (ImageView) view.findViewById(to[i]);
	            if (v != null) {
	                // Any value whose toString is a decimal integer works, such as an Integer
	                // resource id; the key must be present, since toString is called on the value.
	                v.setImageResource(new Integer(data.get(from[i]).toString()));
	            }
        	}
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List)children.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // As with children, a recycled view is kept only if it has the layout of this state.
        int layout = isExpanded ? expandedGroupLayout : groupLayout;
        if (convertView == null || !Integer.valueOf(layout).equals(convertView.getTag())) {
            convertView = createGroupView(isExpanded, parent);
            convertView.setTag(layout);
        }
        
        Map data = (Map) groups.get(groupPosition);

        bindViews(convertView, data, groupKeys, groupViewIds);
        
        return convertView;
    }

    public View createGroupView(boolean isExpanded, ViewGroup parent) {
        int layout = isExpanded ? expandedGroupLayout : groupLayout;

        return inflater.inflate(layout, parent, false);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
