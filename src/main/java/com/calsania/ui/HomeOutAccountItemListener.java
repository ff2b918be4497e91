/*
 * Opens an expense record when a child row of the expandable list is acted on. It copies that
 * row's fields from the activity's childData into the intent extras, along with tag 1 and both
 * positions, and starts OutAccountActivity under request code 1.
 */
package com.calsania.ui;

import android.content.Intent;
import android.os.Bundle;

import com.calsania.ui.widget.DeletableExpandableAdapter;

import java.util.List;
import java.util.Map;

class HomeOutAccountItemListener implements DeletableExpandableAdapter.OnChildActionListener {
    final HomeActivity activity;

    HomeOutAccountItemListener(HomeActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onChildAction(int groupPosition, int childPosition) {
        Intent intent = new Intent(this.activity.getApplicationContext(), OutAccountActivity.class);
        Bundle data = new Bundle();

        // childData holds one List of row maps per group, and both positions must be in range or
        // get throws IndexOutOfBoundsException.
        Map<String, Object> object = ((List<Map<String, Object>>) this.activity.childData.get(groupPosition)).get(childPosition);
        data.putInt("tag", 1);
        // These casts unbox Integer and Double values. A missing key throws NullPointerException,
        // and a value of another type throws ClassCastException.
        data.putInt("id", (int) object.get("out_id"));
        data.putInt("groupPosition", groupPosition);
        data.putInt("childPosition", childPosition);
        data.putString("type", (String) object.get("out_type"));
        data.putString("time", (String) object.get("time"));
        data.putInt("type_index", (int) object.get("out_type_index"));
        data.putString("describe", (String) object.get("out_describe"));
        data.putDouble("money", (double) object.get("money"));
        data.putInt("sort", (int) object.get("sort"));

        intent.putExtras(data);
        this.activity.startActivityForResult(intent, 1);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
