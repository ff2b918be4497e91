/*
 * Handles "apply" on the icon-change dialog. renameType rewrites existing records of the old type
 * to the current name and icon, the helper left open by the save listener is closed, and then the
 * category is saved and the screen finished.
 */
package com.calsania.ui;

import android.content.DialogInterface;

import com.calsania.database.AccountDatabase;

// 图标修改询问框的“应用”监听类，同时更新已有账目的图标
class UpdateIconPositiveListener implements android.content.DialogInterface.OnClickListener {

	final TypeSaveClickListener parent;

	private final AccountDatabase recordHelper;
	private final String categoryName;
	
	UpdateIconPositiveListener(TypeSaveClickListener parent, AccountDatabase recordHelper, String categoryName) {
		this.parent = parent;
		this.recordHelper = recordHelper;
		this.categoryName = categoryName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		recordHelper.renameType(parent.activity.typeName, categoryName, parent.activity.imgIndex, parent.activity.sort);
		// Closed here because the save listener returned without closing it, so this listener
		// could use it.
		recordHelper.close();
		parent.activity.saveTypeAndFinish(parent.activity.position, parent.activity.sort, parent.activity.imgIndex, categoryName);
	}
}
