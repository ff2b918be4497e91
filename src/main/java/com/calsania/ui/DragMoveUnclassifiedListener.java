/*
 * Final step of the drag delete path. It asks AccountDatabase.renameType to move the type's
 * records to 未分类, then empties the type's grid slot, clears overBin and redraws the grid. Like
 * DragKeepListener, it does not save typeStore.
 */
package com.calsania.ui;

import android.content.DialogInterface;

import com.calsania.database.AccountDatabase;

class DragMoveUnclassifiedListener implements DialogInterface.OnClickListener {
    final DragDeleteListener parent;
    private final AccountDatabase accountStore;
    private final String categoryName;
    private final int position;

    DragMoveUnclassifiedListener(DragDeleteListener parent, AccountDatabase accountStore, String categoryName, int position) {
        this.parent = parent;
        this.accountStore = accountStore;
        this.categoryName = categoryName;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The name was captured when the dialog chain began, so the rename does not depend on the
        // slot that is reset next.
        accountStore.renameType(categoryName, "未分类", 52, 0);
        OutaccountTypeSettingActivity.typeStore.resetItem(position);
        parent.parent.activity.overBin = false;
        parent.parent.activity.gridAdapter.notifyDataSetChanged();
        parent.parent.activity.itemModified = true;
    }
}
