/*
 * Handles the dialog's confirm button. It parses the typed amount, rounds it to two decimals,
 * stores it as the saving goal with the carried addend and deduction applied, persists the
 * settings and shows the rounded amount.
 */
package com.calsania.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsania.account.AppSettings;

import java.util.Locale;

class AssetEditConfirmListener implements DialogInterface.OnClickListener {
    private final EditText input;
    private final double addend;
    private final double deduction;
    private final TextView amountView;
    final AssetEditClickListener owner;

    AssetEditConfirmListener(AssetEditClickListener owner, EditText input, double addend, double deduction, TextView amountView) {
        this.owner = owner;
        this.input = input;
        this.addend = addend;
        this.deduction = deduction;
        this.amountView = amountView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Empty or non-numeric text makes parseDouble throw; the catch logs it, shows an error
        // toast and stores nothing.
        try {
            String raw = this.input.getText().toString();
            double newGoal = Double.parseDouble(raw);
            // Formatting and reparsing rounds to two decimals: 100.456 becomes "100.46" and then
            // 100.46, and with addend 20 and deduction 5 the stored goal is 115.46 while the view
            // shows ￥100.46.
            String formatted = String.format(Locale.ENGLISH, "%.2f", newGoal);
            newGoal = Double.parseDouble(formatted);
            // The in-memory settings change before save runs, so if save throws, the goal is
            // already changed but the view keeps its old text.
            HomeActivity.appSettings.setSavingGoal(newGoal + this.addend - this.deduction);
            AppSettings.save(this.owner.activity, HomeActivity.appSettings);
            this.amountView.setText("￥" + formatted);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.owner.activity, "请输入正确的金额！", Toast.LENGTH_SHORT).show();
        }
    }

}
