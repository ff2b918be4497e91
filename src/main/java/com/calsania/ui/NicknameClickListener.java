/*
 * Prompts for a new nickname in a dialog. NicknameConfirmListener applies the entry, and
 * ShowKeyboardListener raises the keyboard when the dialog appears.
 */
package com.calsania.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class NicknameClickListener implements View.OnClickListener{
	final UserActivity activity;
	private final TextView nicknameView;
	NicknameClickListener(UserActivity activity,TextView view){
		this.activity = activity;
		nicknameView = view;
	}
	@Override
	public void onClick(View v) {
		final EditText nicknameInput = new EditText(activity);
		// setMaxEms limits the width of the box, not the text length, which the confirm listener
		// checks.
		nicknameInput.setMaxEms(10);
		AlertDialog nicknameDialog = new AlertDialog.Builder(activity).setIcon(R.drawable.ic_launcher)
				.setTitle("请输入昵称").setView(nicknameInput)
					.setPositiveButton("确认", new NicknameConfirmListener(this,nicknameInput,nicknameView))
					.setNegativeButton("取消", null).create();
		nicknameDialog.setOnShowListener(new ShowKeyboardListener(this, nicknameInput));
		nicknameDialog.show();
	}
}
