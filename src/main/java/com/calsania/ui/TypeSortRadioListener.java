/*
 * Stores the category's direction on the new-type screen: the out button sets sort 0 and the in
 * button sort 1, matching the sort == 1 revenue test used when saving records.
 */
package com.calsania.ui;

import android.widget.RadioGroup;

// 分类sort切换的监听类
class TypeSortRadioListener implements RadioGroup.OnCheckedChangeListener{
	
	final NewTypeSettingActivity activity;
	
	TypeSortRadioListener(NewTypeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(group.getCheckedRadioButtonId()){
		case R.id.radio_type_sort_out:{
			activity.sort = 0;
			break;
		}
		case R.id.radio_type_sort_in:{
			activity.sort = 1;
			break;
		}
		}
	}
}
