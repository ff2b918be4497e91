/*
 * Final step of the button delete chain, reached by 继续 in DeleteCategoryConfirmListener's warning.
 * It moves the type's records to 未分类 through renameType, empties its typeStore slot, clears the
 * selection, refreshes the type buttons and saves typeStore. The chain parent.parent.parent leads
 * back through the dialog listeners to OutAccountActivity.
 */
package com.calsania.ui;

import android.content.DialogInterface;
import android.view.View;

import com.calsania.database.AccountDatabase;

class MoveToUnclassifiedListener implements DialogInterface.OnClickListener {
    final DeleteCategoryConfirmListener parent;
    private final AccountDatabase accountStore;
    private final String categoryName;

    MoveToUnclassifiedListener(DeleteCategoryConfirmListener parent, AccountDatabase accountStore, String categoryName) {
        this.parent = parent;
        this.accountStore = accountStore;
        this.categoryName = categoryName;
    }

    public void onClick(DialogInterface dialog, int which) {
        // sortChanged makes ReturnResultClickListener return a fresh RESULT_OK when the screen
        // closes.
        parent.parent.parent.activity.sortChanged = true;
        parent.parent.parent.activity.editButton.setVisibility(View.INVISIBLE);
        parent.parent.parent.activity.deleteButton.setVisibility(View.INVISIBLE);
        accountStore.renameType(categoryName, "未分类", 52, 0);
        OutaccountTypeSettingActivity.typeStore.resetItem(parent.parent.parent.activity.typeIndex);
        parent.parent.parent.activity.typeName = "未分类";
        parent.parent.parent.activity.typeIndex = -1;
        parent.parent.parent.activity.refreshTypeButtons();
        OutaccountTypeSettingActivity.typeStore.save(parent.parent.parent.activity);
    }
}
