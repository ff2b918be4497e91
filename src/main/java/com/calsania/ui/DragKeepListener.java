/*
 * Handles 保留 after a type with records is dropped on the litter bin. The slot at position is
 * reset, and the type is re-added as a custom item with its old sort and image. The grid is
 * redrawn and marked modified; nothing here saves typeStore.
 */
package com.calsania.ui;

import android.content.DialogInterface;

class DragKeepListener implements DialogInterface.OnClickListener {
    final TypeGridDragListener parent;
    private final int position;
    private final String categoryName;
    private final Integer sortOrder;
    private final Integer imageIndex;

    DragKeepListener(TypeGridDragListener parent, int position, String categoryName, Integer sortOrder, Integer imageIndex) {
        this.parent = parent;
        this.position = position;
        this.categoryName = categoryName;
        this.sortOrder = sortOrder;
        this.imageIndex = imageIndex;
    }

    public void onClick(DialogInterface dialog, int which) {
        OutaccountTypeSettingActivity.typeStore.resetItem(position);
        OutaccountTypeSettingActivity.typeStore.addCustomItem(categoryName, sortOrder, imageIndex);
        // Clearing overBin ends the hover state that onDragMove set, which onDragDrop left in
        // place while the dialog was open.
        parent.activity.overBin = false;
        parent.activity.gridAdapter.notifyDataSetChanged();
        parent.activity.itemModified = true;
    }
}
