/*
 * Shows how the user is doing against the saving goal held in HomeActivity.goalState. It derives a
 * daily spending allowance and a number of days from the saved money and target. It then compares
 * the daily share with the totals in SpendingRecordStore to fill two progress rows. If the
 * accumulated amount reaches the target, a completion message replaces those rows. Leaving with
 * the back key returns RESULT_OK to the caller.
 */
package com.calsania.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsania.data.SpendingRecordStore;
import com.calsania.model.UserProfile;

import java.util.Calendar;
import java.util.Locale;

public class GoalProgressActivity extends FragmentActivity {
	
	/**
	 * Set to true only when the accumulated saving reaches 100% of the target.
	 */
	boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goal_progress);
		
		ImageButton button = (ImageButton) findViewById(R.id.button_back_home);
        button.setOnClickListener(new GoalProgressBackListener(this));
        
        ImageButton btnUndo = (ImageButton) findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(new UndoProgressListener(this));
		
        String title = HomeActivity.goalState.getTitle();
		Double savedMoney = HomeActivity.goalState.getSavedMoney();
		Double money = HomeActivity.goalState.getTargetMoney();
		Calendar calendar = HomeActivity.goalState.getStartDate();
		TextView viewTitle = (TextView) findViewById(R.id.text_title);
		viewTitle.setText("为了 " + title);
		TextView viewNeedMoney = (TextView) findViewById(R.id.text_need_money);
		viewNeedMoney.setText("￥" + money.intValue());
		// three quarters of the daily share may be spent, the remaining quarter is saved
		TextView viewDaySpend = (TextView) findViewById(R.id.text_day_spend);
		viewDaySpend.setText("￥" + Double.valueOf(savedMoney / 30.0 * 0.75).intValue());
		TextView viewDays = (TextView) findViewById(R.id.text_days);
		// Each day a quarter of the daily share is saved, so the target divided by that quarter
		// gives the days needed. For example, saved money 3000 gives a daily share of 100 and an
		// allowance of 75; a target of 1000 then needs floor(1000 / 25) = 40 days.
		viewDays.setText("" + Double.valueOf(
				Math.floor(money / (savedMoney / 30.0 * 0.25))).intValue());
		
		final LinearLayout part1 = (LinearLayout) findViewById(R.id.part1);
		final LinearLayout part2 = (LinearLayout) findViewById(R.id.part2);
		final TextView viewFinished = (TextView) findViewById(R.id.text_finished);
		final TextView viewFinishedLabel = (TextView) findViewById(R.id.text_finished_label);
		final TextView aaaView = (TextView) findViewById(R.id.aaa);
		final TextView bbbView = (TextView) findViewById(R.id.bbb);
		final TextView cccView = (TextView) findViewById(R.id.ccc);
		final TextView dddView = (TextView) findViewById(R.id.ddd);
		Calendar today = Calendar.getInstance();
		// Only day-of-year is compared, so on the start day itself every figure is shown as zero,
		// because there is no full day to measure yet.
		if (calendar.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
			Double daySpend = savedMoney / 30.0;
			final Double fa = daySpend;
			final SpendingRecordStore store = new SpendingRecordStore(GoalProgressActivity.this);
			
			// With no records, the four views and the two parts keep whatever the layout gives
			// them.
			if (store.hasRecords()) {
				// Day offset -1 is subtracted from the daily share. With a daily share of 100 and
				// a total of 60, aaa is 40 and bbb is 40 / 1000 * 100 = 4.00% for a target of
				// 1000.
				double spending = store.getDayTotal(-1, true);
				double aaa = fa - spending;
				aaaView.setText(String.format(Locale.ENGLISH, "￥%.2f", aaa));

				double bbb = aaa / money * 100;
				bbbView.setText(String.format(Locale.ENGLISH, "%.2f%%", bbb));

				int count = HomeActivity.daysBetween(calendar, today);
				// Today's total (offset 0) is taken off the total since the start date, so the day
				// still in progress does not count. For example, 10 days, 900 since start and 100
				// today give an expected 1000 minus 800 spent, so ccc is 200, or 20.00%.
				spending = store.getTotalSince(calendar) - store.getDayTotal(0, true);
				aaa = fa * count;
				double ccc = aaa - spending;
				cccView.setText(String.format(Locale.ENGLISH, "￥%.2f", ccc));
				
				bbb = ccc / money * 100;
				dddView.setText(String.format(Locale.ENGLISH, "%.2f%%", bbb));
				// Below 100% the progress rows are shown. At or above it, the completion message
				// is built instead, and the user's name is used only when the profile exists and
				// the name is non-empty.
				if (bbb < 100) {
					part1.setVisibility(View.VISIBLE);
					part2.setVisibility(View.VISIBLE);
				} else {
					UserProfile profile = HomeActivity.profileState.getProfile();
					if (profile != null) {
						String userName = profile.getName();
						if (userName != null && !userName.equals(""))
							viewFinished.setText(userName + " 为了 " + title + "，经过 " + count + 
									" 天艰(diao)苦(si)卓(wu)绝(bi)的战斗，终于攒下了 " + money.intValue() + "元，实现目标！");
						else
							viewFinished.setText("我 为了 " + title + "，经过 " + count + 
									" 天艰(diao)苦(si)卓(wu)绝(bi)的战斗，终于攒下了 " + money.intValue() + "元，实现目标！");
					} else
						viewFinished.setText("我 为了 " + title + "，经过 " + count + 
								" 天艰(diao)苦(si)卓(wu)绝(bi)的战斗，终于攒下了 " + money.intValue() + "元，实现目标！");
					viewFinished.setVisibility(View.VISIBLE);
					viewFinishedLabel.setVisibility(View.VISIBLE);
					
					finished = true;
					
					// Swaps the undo button image once the goal is reached.
					btnUndo.setImageResource(R.drawable.btn_complete);
				}
			}
			// The store is closed on the not-same-day path whether or not it had records.
			store.close();
		} else {
			aaaView.setText("￥0.00");
			bbbView.setText("0.00%");
			cccView.setText("￥0.00");
			dddView.setText("0.00%");
			part1.setVisibility(View.VISIBLE);
			part2.setVisibility(View.VISIBLE);
		}
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// RESULT_OK is returned with the launching intent, which lets BudgetOrGoalActivity's
			// request-100 handler close the chooser too.
			setResult(RESULT_OK, getIntent());
			finish();
			overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
	        result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}
    
    @Override
	public void onResume() {
		super.onResume();
		com.analytics.agent.StatAgent.onResume(this);
	}
	
	@Override  
	public void onPause() {  
		super.onPause();  
		com.analytics.agent.StatAgent.onPause(this);
	}
}
