/*
 * Drives the bind flipper from the card-type radio group. Any other type flips forward, while the
 * alipay choice shows a notice and flips back.
 */
package com.calsania.ui;

import android.widget.RadioGroup;

class CardTypeRadioListener implements RadioGroup.OnCheckedChangeListener{
	final BindActivity activity;
	CardTypeRadioListener(BindActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(group.getCheckedRadioButtonId()) {
		case R.id.radio_alipay:
			HomeActivity.showAlert(activity,"提示", "该功能仍在调试中，敬请期待~！", "知道了", null);
			// The back flip uses the right-push animations. The left-push ones are then restored
			// so later forward flips keep their usual direction.
			activity.flipper.setInAnimation(activity.getApplicationContext(), R.anim.push_right_in);
			activity.flipper.setOutAnimation(activity.getApplicationContext(), R.anim.push_right_out);
			activity.flipper.showPrevious();
			activity.flipper.setInAnimation(activity.getApplicationContext(), R.anim.push_left_in);
			activity.flipper.setOutAnimation(activity.getApplicationContext(), R.anim.push_left_out);
			break;
		default:
			activity.flipper.showNext();
			break;
		}
	}
}
