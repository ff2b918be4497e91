/*
 * Hosts the two-step goal setup screen: an input fragment and a progress fragment share one
 * container, and showTab swaps between them. The activity keeps the goal title, saved money and
 * goal days in plain fields exposed through getters and setters, so the fragments and listeners
 * can share them. The back-home and next button listeners each receive both buttons along with the
 * activity.
 */
package com.calsania.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;

import com.calsania.ui.fragment.GoalInputFragment;
import com.calsania.ui.fragment.GoalProgressFragment;

public class GoalActivity extends FragmentActivity {
	
	private GoalInputFragment goalInputFragment = null;
	private GoalProgressFragment goalProgressFragment = null;
	private FragmentManager fragmentManager;
	/**
	 * Starts at 0, so onCreate shows the input fragment first.
	 */
	int tabIndex = 0;
	/**
	 * Default goal title until setGoalTitle replaces it.
	 */
	String title = "攒钱目标";
	int savedMoney = 0;
	int goalDays = 0;
	
	public String getGoalTitle() {
		return title;
	}
	
	public int getSavedMoney() {
		return savedMoney;
	}
	
	public int getGoalDays() {
		return goalDays;
	}
	
	public void setGoalTitle(String title) {
		this.title = title;
	}
	
	public void setSavedMoney(int money) {
		this.savedMoney  = money;
	}
	
	public void setGoalDays(int days) {
		this.goalDays = days;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goal);
        fragmentManager = this.getSupportFragmentManager();
        
        final ImageButton backHomeButton = (ImageButton) findViewById(R.id.button_back_home);
        // Both listeners are given both buttons, so each of them can act on the other button as
        // well as its own.
        final ImageButton goButton = (ImageButton) findViewById(R.id.go);
        backHomeButton.setOnClickListener(new GoalBackHomeListener(this, 
        		goButton, backHomeButton));
        goButton.setOnClickListener(new GoalNextListener(this, 
        		goButton, backHomeButton));
        
        showTab(tabIndex);
    }
    
    /**
     * Works in one transaction. The input fragment is only hidden, so its entered values survive a
     * switch. The progress fragment is removed and its field nulled every time, so index 1 always
     * adds a fresh instance. For example, showTab(1) hides the input fragment and adds a new
     * progress fragment; a later showTab(0) removes that progress fragment and shows the existing
     * input fragment again. Any index other than 0 or 1 leaves the container empty.
     */
    public void showTab(int idx) {
        FragmentTransaction t = fragmentManager.beginTransaction();
        if (goalInputFragment != null) {
        	t.hide(goalInputFragment);
        }
        if (goalProgressFragment != null) {
        	t.remove(goalProgressFragment);
        	goalProgressFragment = null;
        }
        if (idx == 0) {
	        if (goalInputFragment == null) {
	        	goalInputFragment = new GoalInputFragment();
	            t.add(R.id.goal_main_fragment, goalInputFragment);
	        } else {
	            t.show(goalInputFragment);
	        }
        } else if (idx == 1) {
        	if (goalProgressFragment == null) {
        		goalProgressFragment = new GoalProgressFragment();
	            t.add(R.id.goal_main_fragment, goalProgressFragment);
	        } else {
	            t.show(goalProgressFragment);
	        }
        }
        // Nothing changes on screen until commit runs, and commit posts the transaction rather
        // than running it at once.
        t.commit();
    }
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
