/*
 * Deletes the type selected on the expense screen from the shared typeStore, choosing how by the
 * type's name, its sort value and its record count in AccountDatabase. A type other than 未分类 with
 * sort 0 and existing records starts a confirmation chain, and that chain receives the open
 * AccountDatabase. Every other case finishes here: it hides the edit and delete buttons, clears
 * the selection, refreshes the type buttons and saves typeStore.
 */
package com.calsania.ui;

import android.app.AlertDialog;
import android.view.View;

import com.calsania.database.AccountDatabase;

import java.util.Map;

class CategoryDeleteClickListener implements View.OnClickListener {
    final OutAccountActivity activity;

    CategoryDeleteClickListener(OutAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // A typeIndex of -1 means nothing is selected.
        if (activity.typeIndex < 0) return;

        AccountDatabase accountStore = new AccountDatabase(activity);
        if (!accountStore.open()) return;

        Map<String, Object> type = OutaccountTypeSettingActivity.typeStore.getItems().get(activity.typeIndex);
        String category = (String) type.get("name");
        Integer sort = (Integer) type.get("sort");
        Integer imgIndex = (Integer) type.get("imgindex");

        if (!category.equals("未分类") && sort == 0 && accountStore.countByType(category, 0) > 0) {
            new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle("询问")
                    .setMessage("将要删除" + category + "，是否继续？")
                    .setPositiveButton("继续", new CategoryKeepDialogListener(this, category, sort, imgIndex, accountStore))
                    .setNegativeButton("放弃", null)
                    .show();
        } else {
            // With a nonzero sort and records at that sort, the slot is emptied and the type is
            // re-added as a custom item from values read before the reset. Example: a type with
            // sort 2 and four records at sort 2 takes this branch.
            if (sort != 0 && accountStore.countByType(category, sort) > 0) {
                activity.editButton.setVisibility(View.INVISIBLE);
                activity.deleteButton.setVisibility(View.INVISIBLE);
                // resetItem reads typeIndex, so it has to run before typeIndex becomes -1.
                OutaccountTypeSettingActivity.typeStore.resetItem(activity.typeIndex);
                OutaccountTypeSettingActivity.typeStore.addCustomItem(category, sort, imgIndex);
                activity.typeName = "未分类";
                activity.typeIndex = -1;
                activity.refreshTypeButtons();
                OutaccountTypeSettingActivity.typeStore.save(activity);
            } else {
                activity.editButton.setVisibility(View.INVISIBLE);
                activity.deleteButton.setVisibility(View.INVISIBLE);
                OutaccountTypeSettingActivity.typeStore.resetItem(activity.typeIndex);
                activity.typeName = "未分类";
                activity.typeIndex = -1;
                activity.refreshTypeButtons();
                OutaccountTypeSettingActivity.typeStore.save(activity);
            }
            accountStore.close();
        }
    }
}
