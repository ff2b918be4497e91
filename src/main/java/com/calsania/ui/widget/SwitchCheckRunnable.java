/*
 * Applies a stored checked state to a SwitchButton when run, so the change can be posted to run
 * later, for example through a Handler.
 */
package com.calsania.ui.widget;

class SwitchCheckRunnable implements Runnable {
	private final boolean checked;
	
    final SwitchButton button;
	
	SwitchCheckRunnable(SwitchButton button, boolean checked) {
		this.button = button;
		this.checked = checked;
	}
	
	@Override
	public void run() {
		button.setChecked(checked);
	}
}
