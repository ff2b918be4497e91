/*
 * Hides an EditText's hint while it has focus by keeping the hint text in the view's tag and
 * restoring it when focus is lost; this replaces any other tag, and the field must have a hint
 * when it gains focus.
 */
package com.calsania.ui.widget;

import android.view.View;
import android.widget.EditText;

class HintFocusListener implements View.OnFocusChangeListener {
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText editText = (EditText)v;
		if (hasFocus) {
			editText.setTag(editText.getHint().toString());
			editText.setHint("");
		} else {
			editText.setHint(editText.getTag().toString());
		}
	}
}
