/*
 * Second step of the delete chain begun by CategoryDeleteClickListener, run when the user presses
 * 继续 on its first dialog. It asks whether records already made under the type should be kept. 保留
 * hands the saved name, sort and image index to KeepCategoryListener; 删除 hands the open
 * AccountDatabase and the name to DeleteCategoryConfirmListener.
 */
package com.calsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calsania.database.AccountDatabase;

class CategoryKeepDialogListener implements DialogInterface.OnClickListener {
    final CategoryDeleteClickListener parent;
    private final String categoryName;
    private final Integer sortOrder;
    private final Integer imageIndex;
    private final AccountDatabase accountStore;

    CategoryKeepDialogListener(CategoryDeleteClickListener parent, String categoryName, Integer sortOrder, Integer imageIndex, AccountDatabase accountStore) {
        this.parent = parent;
        this.categoryName = categoryName;
        this.sortOrder = sortOrder;
        this.imageIndex = imageIndex;
        this.accountStore = accountStore;
    }

    public void onClick(DialogInterface dialog, int which) {
        new AlertDialog.Builder(parent.activity)
                .setIcon(R.drawable.ic_launcher)
                .setTitle("询问")
                .setMessage("是否保留已生成的该类账目？")
                .setPositiveButton("保留", new KeepCategoryListener(this, categoryName, sortOrder, imageIndex))
                .setNegativeButton("删除", new DeleteCategoryConfirmListener(this, accountStore, categoryName))
                .show();
    }
}
