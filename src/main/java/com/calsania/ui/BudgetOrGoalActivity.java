/*
 * Chooses which screen to show for money planning. On creation it checks the shared budget state
 * on HomeActivity, then the goal state, and if one is set it opens BudgetActivity or
 * GoalProgressActivity on top with request code 100. When that child returns RESULT_OK for request
 * 100, this activity finishes as well, so backing out of the child also leaves this chooser.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;

public class BudgetOrGoalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_budget_or_goal);
        
        // A budget takes priority over a goal; if neither exists, no child is started and the
        // chooser layout with its three buttons stays visible.
        if (HomeActivity.budgetState.hasBudget()) {
        	Intent intent=new Intent(getApplicationContext(), BudgetActivity.class);
            // Request code 100 must match the check in onActivityResult, or this chooser would
            // stay open under the returning user.
            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
        } else if (HomeActivity.goalState.hasGoal()) {
        	Intent intent=new Intent(getApplicationContext(), GoalProgressActivity.class);
            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
        }
        
        // The listeners are attached even when a child was just started, so the buttons work once
        // the user comes back without RESULT_OK.
        ImageButton button = (ImageButton) findViewById(R.id.button_back_home);
        button.setOnClickListener(new BudgetOrGoalBackListener(this));
        
        button = (ImageButton) findViewById(R.id.go_budget);
        button.setOnClickListener(new GoToBudgetListener(this));
        
        button = (ImageButton) findViewById(R.id.go_goal);
        button.setOnClickListener(new GoToGoalListener(this));
    }
    
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data);
	    // GoalProgressActivity sets RESULT_OK on the back key, so leaving it this way also closes
	    // the chooser.
	    if (resultCode == RESULT_OK && requestCode == 100) {
	    	finish();
	    	overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
	    }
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
