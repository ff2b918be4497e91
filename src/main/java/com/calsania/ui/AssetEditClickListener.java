/*
 * Opens an input dialog prefilled with the current asset amount and connects it to two helper
 * listeners. AssetEditShowListener raises the soft keyboard once the dialog appears, and
 * AssetEditConfirmListener parses, stores and displays the entered value. The addend, deduction
 * and target TextView are not used here; they pass unchanged to the confirm listener, which
 * applies them when saving.
 */
package com.calsania.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

/**
 * Opens a dialog for entering the asset amount, then saves it and updates
 * the shown amount.
 */
class AssetEditClickListener implements View.OnClickListener {
    private final double initialAmount;
    private final double addend;
    private final double deduction;
    private final TextView amountView;
    final HomeActivity activity;

    AssetEditClickListener(HomeActivity activity, double initialAmount, double addend, double deduction, TextView amountView) {
        this.activity = activity;
        this.initialAmount = initialAmount;
        this.addend = addend;
        this.deduction = deduction;
        this.amountView = amountView;
    }

    @Override
    public void onClick(View view) {
        // A new EditText is built on every click, so each dialog starts from initialAmount and not
        // from text left over from an earlier dialog.
        final EditText input = new EditText(this.activity);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setMaxEms(10);
        // Locale.ENGLISH forces a dot separator, so 1234.5 shows as 1234.50, which
        // Double.parseDouble in the confirm listener can read back.
        input.setText(String.format(Locale.ENGLISH, "%.2f", this.initialAmount));
        // Cancel has no listener, so it only closes the dialog and nothing is saved.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.AppTheme))
                .setIcon(R.drawable.ic_launcher).setTitle("请输入你的资产").setView(input)
                .setPositiveButton("确定", new AssetEditConfirmListener(this, input, this.addend, this.deduction, this.amountView))
                .setNegativeButton("取消", null).create();
        dialog.setOnShowListener(new AssetEditShowListener(this, input));

        dialog.show();
    }
}
