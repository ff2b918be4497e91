/*
 * Drag-path counterpart of DeleteCategoryConfirmListener, run when the user picks 删除 after
 * dropping a type on the litter bin. It warns that deleted records go to 未分类. On 继续 it passes the
 * open AccountDatabase, the type name and its grid position to DragMoveUnclassifiedListener; 放弃
 * leaves the grid and overBin as they are.
 */
package com.calsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calsania.database.AccountDatabase;

class DragDeleteListener implements DialogInterface.OnClickListener {
    final TypeGridDragListener parent;
    private final AccountDatabase accountStore;
    private final String categoryName;
    private final int position;

    DragDeleteListener(TypeGridDragListener parent, AccountDatabase accountStore, String categoryName, int position) {
        this.parent = parent;
        this.accountStore = accountStore;
        this.categoryName = categoryName;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        new AlertDialog.Builder(parent.activity)
                .setIcon(R.drawable.ic_launcher)
                .setTitle("提示")
                .setMessage("被删除的账目将会归入未分类。")
                .setPositiveButton("继续", new DragMoveUnclassifiedListener(this, accountStore, categoryName, position))
                .setNegativeButton("放弃", null)
                .show();
    }
}
