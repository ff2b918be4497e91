/*
 * Requests the soft keyboard for the nickname field once its dialog is shown. The input method
 * service is reached through the parent listener's activity.
 */
package com.calsania.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowKeyboardListener implements DialogInterface.OnShowListener{
	final NicknameClickListener parent;
	private final EditText inputField;
	ShowKeyboardListener(NicknameClickListener parent, EditText inputField){
		this.parent = parent;
		this.inputField = inputField;
	}
	@Override
	public void onShow(DialogInterface dialog) {
		InputMethodManager inputMethodManager = (InputMethodManager) parent.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
	}
}
