/*
 * Second of the mutually exclusive expense-type groups; its buttons map to typeStore slots 3, 4
 * and 5. A checked button sets typeIndex and typeName and calls onTypeChosen with that same slot
 * index.
 */
package com.calsania.ui;

import android.widget.RadioGroup;

import java.util.List;
import java.util.Map;

// radioGroup2 checked change listener
class CategoryGroupTwoListener implements RadioGroup.OnCheckedChangeListener {
    final OutAccountActivity activity;

    CategoryGroupTwoListener(OutAccountActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The flag is raised before the other groups are cleared, because each clearCheck fires
        // that group's listener. Those nested calls then return at once and leave this group's
        // choice standing.
        if (activity.ignoreCheckChange) return;

        activity.ignoreCheckChange = true;
        activity.radioGroup1.clearCheck();
        activity.radioGroup3.clearCheck();
        activity.radioGroup4.clearCheck();
        List<Map<String, Object>> typeList = OutaccountTypeSettingActivity.typeStore.getItems();
        switch (group.getCheckedRadioButtonId()) {
            case R.id.radio_button_daily:
                activity.typeIndex = 3;
                activity.typeName = (String) typeList.get(activity.typeIndex).get("name");
                activity.onTypeChosen(3);
                break;
            case R.id.radio_button_human:
                activity.typeIndex = 4;
                activity.typeName = (String) typeList.get(activity.typeIndex).get("name");
                activity.onTypeChosen(4);
                break;
            case R.id.radio_button_other:
                activity.typeIndex = 5;
                activity.typeName = (String) typeList.get(activity.typeIndex).get("name");
                activity.onTypeChosen(5);
                break;
            // When this group ends up with nothing checked, typeIndex becomes -1 and the name 未分类.
            default:
                activity.typeName = "未分类";
                activity.typeIndex = -1;
                break;
        }
        activity.ignoreCheckChange = false;
    }
}
