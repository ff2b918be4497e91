/*
 * Handles "apply" on the rename dialog: renameType moves existing records from the old name and
 * sort to the new name and the current icon, then the helper is closed and the category saved.
 */
package com.calsania.ui;

import android.content.DialogInterface;

import com.calsania.database.AccountDatabase;

// 重命名询问框的“应用”监听类，同时更新已有账目的类别
class UpdateNamePositiveListener implements android.content.DialogInterface.OnClickListener {
	final TypeSaveClickListener parent;
	
	private final AccountDatabase recordHelper;
	private final String categoryName;
	
	UpdateNamePositiveListener(TypeSaveClickListener parent, AccountDatabase recordHelper, String categoryName) {
		this.parent = parent;
		this.recordHelper = recordHelper;
		this.categoryName = categoryName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		recordHelper.renameType(parent.activity.typeName, categoryName, parent.activity.imgIndex, parent.activity.sort);
		// The helper is closed here because the save listener handed it over still open.
		recordHelper.close();
		parent.activity.saveTypeAndFinish(parent.activity.position, parent.activity.sort, parent.activity.imgIndex, categoryName);
	}
}
