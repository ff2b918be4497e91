/*
 * Reacts to DragGridView events on the type-setting screen by editing the shared typeStore list in
 * place, then redrawing through gridAdapter. Dragging reorders slots, a tap opens
 * NewTypeSettingActivity, and a press toggles a slot's highlight. The litter bin image follows the
 * drag: c02_20 while the drag is over the bin, c02_19 after leaving or releasing, and
 * btn_type_setting_litterbin_ok after a drop. Dropping a type on the bin removes it, opening
 * AccountDatabase to decide how.
 */
package com.calsania.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.calsania.database.AccountDatabase;
import com.calsania.ui.widget.DragGridView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class TypeGridDragListener implements DragGridView.OnDragChangeListener {
    final OutaccountTypeSettingActivity activity;

    TypeGridDragListener(OutaccountTypeSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Moves the item at oldIndex to newIndex by adjacent swaps, so the items in between shift by
     * one. Example: oldIndex 1 and newIndex 4 swap 1-2, 2-3 and 3-4, so the item lands at 4 and
     * the items at 2..4 move to 1..3. Equal indices leave the list as it is.
     */
    @Override
    public void onItemSwap(int oldIndex, int newIndex) {
        List<Map<String, Object>> typeList = OutaccountTypeSettingActivity.typeStore.getItems();
        Map<String, Object> type = typeList.get(oldIndex);
        int position;
        if (oldIndex < newIndex) {
            for (position = oldIndex; position < newIndex; position++) {
                Collections.swap(typeList, position, position + 1);
            }
        } else if (oldIndex > newIndex) {
            for (position = oldIndex; position > newIndex; position--) {
                Collections.swap(typeList, position, position - 1);
            }
        }
        typeList.set(newIndex, type);
        activity.gridAdapter.notifyDataSetChanged();
        activity.itemModified = true;
    }

    /**
     * Uses request code 100, while AddTypeClickListener uses 101 for the same screen.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(activity, NewTypeSettingActivity.class);
        Bundle bundle = OutaccountTypeSettingActivity.typeStore.getItemBundle(position);
        if (bundle != null) intent.putExtras(bundle);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onPressChanged(int position, boolean isChecked) {
        OutaccountTypeSettingActivity.typeStore.setHighlight(position, isChecked);
        activity.gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRelease(int position) {
        activity.litterbinButton.setImageResource(R.drawable.c02_19);
    }

    @Override
    public void onDragMove(int position, int x, int y) {
        // overBin tracks whether the drag is over the bin, so the image swaps only when the drag
        // crosses an edge. The bin's bottom edge is not tested.
        if (!activity.overBin) {
            // The bounds are strict, so an x exactly on the bin's left or right edge counts as
            // outside.
            if (x > activity.litterbinButton.getLeft() && x < activity.litterbinButton.getRight() && y > activity.litterbinButton.getTop()) {
                activity.litterbinButton.setImageResource(R.drawable.c02_20);
                activity.overBin = true;
            }
        } else if (x <= activity.litterbinButton.getLeft() || x >= activity.litterbinButton.getRight() || y <= activity.litterbinButton.getTop()) {
            activity.litterbinButton.setImageResource(R.drawable.c02_19);
            activity.overBin = false;
        }
    }

    @Override
    public void onDragDrop(int position, int oldIndex, int newIndex) {
        // A position below 0 means no item was dropped; the bin image is still reset at the end.
        if (activity.overBin && position >= 0) {
            AccountDatabase accountStore = new AccountDatabase(activity);
            if (accountStore.open()) {
                Map<String, Object> type = OutaccountTypeSettingActivity.typeStore.getItems().get(position);
                String category = (String) type.get("name");
                Integer sort = (Integer) type.get("sort");
                Integer imgIndex = (Integer) type.get("imgindex");
                // How the case is chosen: a type other than 未分类 with sort 0 and records asks
                // whether to keep or delete. Sort 0 in any other case, or no records at its sort,
                // just empties the slot. A nonzero sort with records empties the slot and re-adds
                // the type as a custom item. Example: sort 3 with five records at sort 3 takes the
                // last branch.
                if (!category.equals("未分类") && sort == 0 && accountStore.countByType(category, 0) > 0) {
                    // While this dialog is open, overBin stays true until DragKeepListener or
                    // DragMoveUnclassifiedListener clears it. The open AccountDatabase goes to the
                    // delete path.
                    new AlertDialog.Builder(activity)
                            .setIcon(R.drawable.ic_launcher)
                            .setTitle("询问")
                            .setMessage("是否保留已生成的该类账目？")
                            .setPositiveButton("保留", new DragKeepListener(this, position, category, sort, imgIndex))
                            .setNegativeButton("删除", new DragDeleteListener(this, accountStore, category, position))
                            .show();
                } else if (sort == 0 || accountStore.countByType(category, sort) <= 0) {
                    OutaccountTypeSettingActivity.typeStore.resetItem(position);
                    activity.overBin = false;
                    activity.gridAdapter.notifyDataSetChanged();
                    activity.itemModified = true;
                    accountStore.close();
                } else {
                    OutaccountTypeSettingActivity.typeStore.resetItem(position);
                    OutaccountTypeSettingActivity.typeStore.addCustomItem(category, sort, imgIndex);
                    activity.overBin = false;
                    activity.gridAdapter.notifyDataSetChanged();
                    activity.itemModified = true;
                    accountStore.close();
                }
            }
        }
        activity.litterbinButton.setImageResource(R.drawable.btn_type_setting_litterbin_ok);
    }
}
