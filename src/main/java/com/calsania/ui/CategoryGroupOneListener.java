/*
 * Keeps the expense-type radio groups mutually exclusive and maps this group's three buttons to
 * typeStore slots 0, 1 and 2. A checked button sets typeIndex and typeName and calls onTypeChosen
 * with the same index.
 */
package com.calsania.ui;

import android.widget.RadioGroup;

import java.util.List;
import java.util.Map;

// radioGroup1 checked change listener
class CategoryGroupOneListener implements RadioGroup.OnCheckedChangeListener {
    final OutAccountActivity activity;

    CategoryGroupOneListener(OutAccountActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Calling clearCheck on the other three groups fires their listeners. The shared
        // ignoreCheckChange flag makes those nested calls return at once, so only the group the
        // user touched updates the selection.
        if (activity.ignoreCheckChange) return;

        activity.ignoreCheckChange = true;
        activity.radioGroup2.clearCheck();
        activity.radioGroup3.clearCheck();
        activity.radioGroup4.clearCheck();
        List<Map<String, Object>> typeList = OutaccountTypeSettingActivity.typeStore.getItems();
        switch (group.getCheckedRadioButtonId()) {
            case R.id.radio_button_shop:
                activity.typeIndex = 0;
                activity.typeName = (String) typeList.get(activity.typeIndex).get("name");
                activity.onTypeChosen(0);
                break;
            case R.id.radio_button_bus:
                activity.typeIndex = 1;
                activity.typeName = (String) typeList.get(activity.typeIndex).get("name");
                activity.onTypeChosen(1);
                break;
            case R.id.radio_button_food:
                activity.typeIndex = 2;
                activity.typeName = (String) typeList.get(activity.typeIndex).get("name");
                activity.onTypeChosen(2);
                break;
            // Reached when this group reports no checked button; the selection then falls back to
            // typeIndex -1 and the name 未分类.
            default:
                activity.typeName = "未分类";
                activity.typeIndex = -1;
                break;
        }
        activity.ignoreCheckChange = false;
    }
}
