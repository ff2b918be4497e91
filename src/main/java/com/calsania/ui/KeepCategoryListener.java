/*
 * Handles 保留 in the button delete chain. The selected type's slot is reset, the type is re-added
 * as a custom item with its old sort and image, the selection is cleared, and typeStore is saved
 * at once.
 */
package com.calsania.ui;

import android.content.DialogInterface;
import android.view.View;

class KeepCategoryListener implements DialogInterface.OnClickListener {
    final CategoryKeepDialogListener parent;
    private final String categoryName;
    private final Integer sortOrder;
    private final Integer imageIndex;

    KeepCategoryListener(CategoryKeepDialogListener parent, String categoryName, Integer sortOrder, Integer imageIndex) {
        this.parent = parent;
        this.categoryName = categoryName;
        this.sortOrder = sortOrder;
        this.imageIndex = imageIndex;
    }

    public void onClick(DialogInterface dialog, int which) {
        parent.parent.activity.editButton.setVisibility(View.INVISIBLE);
        parent.parent.activity.deleteButton.setVisibility(View.INVISIBLE);
        // resetItem reads typeIndex, so it has to run before typeIndex is set to -1 below.
        OutaccountTypeSettingActivity.typeStore.resetItem(parent.parent.activity.typeIndex);
        OutaccountTypeSettingActivity.typeStore.addCustomItem(categoryName, sortOrder, imageIndex);
        parent.parent.activity.typeName = "未分类";
        parent.parent.activity.typeIndex = -1;
        parent.parent.activity.refreshTypeButtons();
        OutaccountTypeSettingActivity.typeStore.save(parent.parent.activity);
    }
}
