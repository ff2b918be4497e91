/*
 * Applies a confirmed nickname to the user info and the label, then marks the user data as waiting
 * to sync.
 */
package com.calsania.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class NicknameConfirmListener implements android.content.DialogInterface.OnClickListener{
	private final EditText inputField;
	private final TextView nicknameView;
	final NicknameClickListener parent;
	NicknameConfirmListener(NicknameClickListener parent,EditText inputField, TextView nicknameView){
		this.parent = parent;
		this.inputField = inputField;
		this.nicknameView = nicknameView;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String nickname = inputField.getText().toString();
		// Accepts 1 to 20 characters. An empty entry and a 21-character entry both get the toast.
		if (nickname.length() > 0 && nickname.length() <= 20) {
			parent.activity.userInfo.setUserName(nickname);
			nicknameView.setText(nickname);
			// The label's color is replaced with a fixed grey.
			nicknameView.setTextColor(Color.rgb(102, 102, 102));
			parent.activity.syncPending = true;
		} else {
			Toast.makeText(parent.activity, "昵称不能为空。",
					Toast.LENGTH_LONG).show();
		}
	}
}
