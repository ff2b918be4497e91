/*
 * Third step of the button delete chain, run when the user picks 删除 in
 * CategoryKeepDialogListener's dialog. It warns that the deleted records will go to 未分类. 继续 hands
 * the open AccountDatabase and the type name to MoveToUnclassifiedListener, which makes the
 * change; 放弃 just closes the dialog.
 */
package com.calsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calsania.database.AccountDatabase;

class DeleteCategoryConfirmListener implements DialogInterface.OnClickListener {
    final CategoryKeepDialogListener parent;
    private final AccountDatabase accountStore;
    private final String categoryName;

    DeleteCategoryConfirmListener(CategoryKeepDialogListener parent, AccountDatabase accountStore, String categoryName) {
        this.parent = parent;
        this.accountStore = accountStore;
        this.categoryName = categoryName;
    }

    public void onClick(DialogInterface dialog, int which) {
        new AlertDialog.Builder(parent.parent.activity)
                .setIcon(R.drawable.ic_launcher)
                .setTitle("提示")
                .setMessage("被删除的账目将会归入未分类。")
                .setPositiveButton("继续", new MoveToUnclassifiedListener(this, accountStore, categoryName))
                .setNegativeButton("放弃", null)
                .show();
    }
}
