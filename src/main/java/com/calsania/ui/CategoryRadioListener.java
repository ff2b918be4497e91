/*
 * Responds to a check change among the category radio buttons on the expense screen by clearing
 * all three groups and turning the button still checked in the reporting group into a type index
 * and name, which it passes on to the activity.
 */
package com.calsania.ui;

import android.widget.RadioGroup;

import java.util.List;
import java.util.Map;

// 类别的RadioButton监听类
class CategoryRadioListener implements RadioGroup.OnCheckedChangeListener{
	
	final OutAccountActivity activity;
	
	CategoryRadioListener(OutAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The flag blocks re-entry: clearCheck can fire check-change listeners again, and while
		// the flag is set those nested calls do nothing.
		if (!activity.ignoreCheckChange) {
			activity.ignoreCheckChange = true;
			activity.radioGroup1.clearCheck();
			activity.radioGroup2.clearCheck();
			activity.radioGroup3.clearCheck();
			List<Map<String,Object>> types = OutaccountTypeSettingActivity.typeStore.getItems();
			// Buttons item10 to item12 map to zero-based type indices 9 to 11, so item11 reads the
			// name stored at types.get(10).
			switch (group.getCheckedRadioButtonId()) {
			case R.id.radio_button_item10: {
				activity.typeIndex = 9;
				activity.typeName = (String) types.get(activity.typeIndex).get("name");
				activity.onTypeChosen(9);
				break;
			}
			case R.id.radio_button_item11: {
				activity.typeIndex = 10;
				activity.typeName = (String) types.get(activity.typeIndex).get("name");
				activity.onTypeChosen(10);
				break;
			}
			case R.id.radio_button_item12: {
				activity.typeIndex = 11;
				activity.typeName = (String) types.get(activity.typeIndex).get("name");
				activity.onTypeChosen(11);
				break;
			}
			// Any other id, including -1 when nothing is checked, falls back to the uncategorized
			// label with index -1, which the save step treats as an unknown type.
			default: {
				activity.typeName = "未分类";
				activity.typeIndex = -1;
			}
			}
			// Cleared only after all three groups are cleared, so later user clicks are handled
			// again.
			activity.ignoreCheckChange = false;
		}
	}
}
