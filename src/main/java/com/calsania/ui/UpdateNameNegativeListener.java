/*
 * Handles "don't apply" on the rename dialog: the old name is added back as a custom type with its
 * sort and previously saved icon, so existing records keep a matching category, and then the
 * renamed category is saved.
 */
package com.calsania.ui;

import android.content.DialogInterface;

// 重命名询问框的“不应用”监听类，保留原类别供已有账目使用
class UpdateNameNegativeListener implements android.content.DialogInterface.OnClickListener {
	final TypeSaveClickListener parent;
	
	private final String categoryName;
	
	UpdateNameNegativeListener(TypeSaveClickListener parent, String categoryName) {
		this.parent = parent;
		this.categoryName = categoryName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		OutaccountTypeSettingActivity.typeStore.addCustomItem(parent.activity.typeName, parent.activity.sort, parent.activity.savedImgIndex);
		parent.activity.saveTypeAndFinish(parent.activity.position, parent.activity.sort, parent.activity.imgIndex, categoryName);
	}
}
