/*
 * Handles "don't apply" on the icon-change dialog: the category is saved with its new icon and
 * name, and existing records keep their old icons because the database is not touched.
 */
package com.calsania.ui;

import android.content.DialogInterface;

// 图标修改询问框的“不应用”监听类，只保存类别
class UpdateIconNegativeListener implements android.content.DialogInterface.OnClickListener {
	final TypeSaveClickListener parent;
	
	private final String categoryName;
	
	UpdateIconNegativeListener(TypeSaveClickListener parent, String categoryName) {
		this.parent = parent;
		this.categoryName = categoryName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.saveTypeAndFinish(parent.activity.position, parent.activity.sort, parent.activity.imgIndex, categoryName);
	}
}
