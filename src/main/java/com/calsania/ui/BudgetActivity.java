/*
 * Shows and edits the budget settings held in the shared HomeActivity.appSettings object, using
 * three SwitchButton widgets, an amount row and a detail section. onCreate copies the current
 * settings into the widgets and gives each widget its own listener class, which receives this
 * activity and, where needed, the view it changes. Changes stay in memory while the screen is open
 * and are written with AppSettings.save when the back key is pressed. updateBudgetPeriod works out
 * the stored period number from the current date and the enabled and weekly flags.
 */
package com.calsania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.StatAgent;
import com.calsania.account.AppSettings;
import com.calsania.ui.widget.SwitchButton;

import java.util.Calendar;
import java.util.Locale;

public class BudgetActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_budget);
        final SwitchButton budgetSwitch = (SwitchButton) findViewById(R.id.btn_budget_status);
        // The three switches share the same mask, button and frame drawables; only the period
        // switch uses a different on/off image, p_switch_period.
        budgetSwitch.init(this, R.drawable.p_switch_mask, R.drawable.p_switch_onoff, R.drawable.p_switch_btn_pressed, R.drawable.p_switch_btn_unpressed, R.drawable.p_switch_frame);
        final SwitchButton periodSwitch = (SwitchButton) findViewById(R.id.btn_budget_period);
        periodSwitch.init(this, R.drawable.p_switch_mask, R.drawable.p_switch_period, R.drawable.p_switch_btn_pressed, R.drawable.p_switch_btn_unpressed, R.drawable.p_switch_frame);
        final SwitchButton circleSwitch = (SwitchButton) findViewById(R.id.btn_budget_circle);
        circleSwitch.init(this, R.drawable.p_switch_mask, R.drawable.p_switch_onoff, R.drawable.p_switch_btn_pressed, R.drawable.p_switch_btn_unpressed, R.drawable.p_switch_frame);
        final TextView moneyText = (TextView) findViewById(R.id.text_budget_money);
        final LinearLayout partLayout = (LinearLayout) findViewById(R.id.linear_budget_part);
        final View moneyLayout = findViewById(R.id.linear_budget_money);
        // Each switch is set to the negation of its setting, so a switch shows checked while its
        // flag is false; for example, enabled budgeting leaves budgetSwitch unchecked.
        budgetSwitch.setChecked(!HomeActivity.appSettings.isEnabled());
        periodSwitch.setChecked(!HomeActivity.appSettings.isWeekly());
        circleSwitch.setChecked(!HomeActivity.appSettings.isAutoAdvance());
        // A budget of exactly 0.0 leaves the layout's default text. Locale.ENGLISH keeps a period
        // as the decimal separator, so 12.5 shows as ￥12.50.
        if (HomeActivity.appSettings.getBudget() != 0.0) {
            moneyText.setText(String.format(Locale.ENGLISH, "￥%.2f", HomeActivity.appSettings.getBudget()));
        }
        // The detail section is made visible here only when budgeting is enabled; otherwise it
        // keeps the visibility set in the layout.
        if (HomeActivity.appSettings.isEnabled()) {
            partLayout.setVisibility(View.VISIBLE);
        }
        budgetSwitch.setOnCheckedChangeListener(new BudgetSwitchListener(this, partLayout));
        circleSwitch.setOnCheckedChangeListener(new BudgetResetListener(this));
        periodSwitch.setOnCheckedChangeListener(new BudgetToggleListener(this));
        moneyLayout.setOnClickListener(new BudgetAmountClickListener(this, moneyText));
        final ImageButton backButton = (ImageButton) findViewById(R.id.button_back_home);
        backButton.setOnClickListener(new BudgetBackListener(this));
    }

    /**
     * When weekly, stores the current week of the year; otherwise it stores Calendar.MONTH, which
     * counts from zero, so March gives 2. When budgeting is disabled, the period is set to -1.
     */
    final void updateBudgetPeriod() {
        if (HomeActivity.appSettings.isEnabled()) {
            Calendar cal = Calendar.getInstance();
            if (HomeActivity.appSettings.isWeekly())
                HomeActivity.appSettings.setPeriod(cal.get(Calendar.WEEK_OF_YEAR));
            else
                HomeActivity.appSettings.setPeriod(cal.get(Calendar.MONTH));
        } else {
            HomeActivity.appSettings.setPeriod(-1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The save has to come before finish so that the edits made on this screen are written out
        // with this activity as context.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppSettings.save(this, HomeActivity.appSettings);
            finish();
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatAgent.onPause(this);
    }
}
