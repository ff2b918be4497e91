/*
 * Third of the mutually exclusive expense-type groups; its buttons map to typeStore slots 6, 7 and
 * 8. A checked button sets typeIndex and typeName and calls onTypeChosen with that same slot
 * index.
 */
package com.calsania.ui;

import android.widget.RadioGroup;

import java.util.List;
import java.util.Map;

// radioGroup3 checked change listener
class CategoryGroupThreeListener implements RadioGroup.OnCheckedChangeListener {
    final OutAccountActivity activity;

    CategoryGroupThreeListener(OutAccountActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // clearCheck on the other groups re-enters their listeners. The ignoreCheckChange flag set
        // here makes those calls return early, so they cannot overwrite the selection made in this
        // group.
        if (activity.ignoreCheckChange) return;

        activity.ignoreCheckChange = true;
        activity.radioGroup1.clearCheck();
        activity.radioGroup2.clearCheck();
        activity.radioGroup4.clearCheck();
        List<Map<String, Object>> typeList = OutaccountTypeSettingActivity.typeStore.getItems();
        switch (group.getCheckedRadioButtonId()) {
            case R.id.radio_button_item7:
                activity.typeIndex = 6;
                activity.typeName = (String) typeList.get(activity.typeIndex).get("name");
                activity.onTypeChosen(6);
                break;
            case R.id.radio_button_item8:
                activity.typeIndex = 7;
                activity.typeName = (String) typeList.get(activity.typeIndex).get("name");
                activity.onTypeChosen(7);
                break;
            case R.id.radio_button_item9:
                activity.typeIndex = 8;
                activity.typeName = (String) typeList.get(activity.typeIndex).get("name");
                activity.onTypeChosen(8);
                break;
            // With no checked button in this group, the selection becomes typeIndex -1 and the
            // name 未分类.
            default:
                activity.typeName = "未分类";
                activity.typeIndex = -1;
                break;
        }
        activity.ignoreCheckChange = false;
    }
}
